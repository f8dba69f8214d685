// Stand-in for ffmpeg4android's GeneralUtils (library not served by any registry): the one member
// the app calls, copying a file into a folder under its own name.
package com.netcompss.ffmpeg4android;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class GeneralUtils {
    public static void copyFileToFolder(String filePath, String folderPath) {
        File src = new File(filePath);
        try {
            Files.copy(src.toPath(), new File(folderPath, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
