// Stand-in for ffmpeg4android's LoadJNI (library not served by any registry; its native
// libvideokit.so can't run here): runs the machine's `ffmpeg` with the same arguments, writes its
// output to <workFolder>/vk.log and throws CommandValidationException when ffmpeg fails.
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadJNI {
    private volatile Process process;

    public void run(String[] args, String workFolder, Context ctx) throws CommandValidationException {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        int exit;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(new File(workFolder, "vk.log")).start();
            process.getOutputStream().close();
            exit = process.waitFor();
        } catch (Exception e) {
            throw new CommandValidationException(String.valueOf(e));
        }
        if (exit != 0) {
            throw new CommandValidationException("ffmpeg exited with " + exit);
        }
    }

    public void fExit(Context ctx) {
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }
}
