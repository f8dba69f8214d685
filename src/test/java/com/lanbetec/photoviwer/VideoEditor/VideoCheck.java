package com.lanbetec.photoviwer.VideoEditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanbetec.photoviwer.Host;


import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test side of the video editors: waits for an ffmpeg run, reads a file back with ffprobe. */
public final class VideoCheck {

    private VideoCheck() {
    }

    /** Runs the main looper until done holds (the editors' ffmpeg runs on a worker thread). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The device is an arm64 one and the downloads host serves libvideokit.zip (holding
     * libvideokit.so) for it, as the editors expect on first use.
     */
    public static void serveVideokit() throws Exception {
        File hosts = Files.createTempDirectory("hosts").toFile();
        File zip = new File(hosts, "downloads.example/sbstatus/resources/androidq/arm64-v8a/libvideokit.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("libvideokit.so"));
            out.write(new byte[]{0x7f, 'E', 'L', 'F'});
        }
        Host.serve(hosts);
    }

    /** ffprobe's key=value lines for the streams and format of f. */
    public static String probe(File f) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height,sample_rate:format=format_name,duration",
                "-of", "default=noprint_wrappers=1", f.getPath()).redirectErrorStream(true).start();
        String out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))
                .lines().collect(Collectors.joining("\n"));
        assertTrue(f + ": " + out, p.waitFor() == 0);
        return out;
    }

    /** The duration in seconds ffprobe reads from f. */
    public static double duration(File f) throws Exception {
        String out = probe(f);
        return Double.parseDouble(out.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
    }
}
