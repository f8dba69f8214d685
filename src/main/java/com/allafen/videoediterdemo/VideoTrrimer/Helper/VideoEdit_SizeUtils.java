/*
 * Measures and formats storage sizes for video files. One method sizes a single video file
 * directly, or sums the video files directly inside a directory, and another turns a byte count
 * into a megabyte or gigabyte label.
 */
package com.allafen.videoediterdemo.VideoTrrimer.Helper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.LinkedList;

public class VideoEdit_SizeUtils {

    //giới hạn sang đơn vị mb hoặc GB
    public static String formatSize(long size) {
        // 1,536,000 bytes gives 1.46 MB; above 1000 MB the value is shown in GB, so 2048 MB prints
        // as "2 GB" and exactly 1000 MB still prints as "1000 MB".
        float megabytes = ((((float) size) / 1024.0f) / 1024.0f);
        DecimalFormat df = new DecimalFormat("#.##");
        return megabytes > 1000 ? df.format(megabytes / 1024.0f) + " GB" : df.format(megabytes) + " MB";
    }
    public static long getFileSize(File f) {
        long size = 0;
        if (f != null && f.exists()) {
            // A non-directory that is not judged a video file also goes through the listing loop,
            // where listFiles returns null and the size stays 0.
            if (f.isDirectory() || !VideoEdit_MediaUtils.isVideoFile(f.getAbsolutePath())) {
                LinkedList<File> dirs = new LinkedList<>();
                dirs.add(f);
                // Only the starting entry is ever queued, so subdirectories are not descended into
                // and only video files in the top level are summed.
                while (!dirs.isEmpty()) {
                    File dir = dirs.remove(0);
                    if (dir.exists()) {
                        File[] listFiles = dir.listFiles();
                        if (!(listFiles == null || listFiles.length == 0)) {
                            for (File child : listFiles) {
                                if (VideoEdit_MediaUtils.isVideoFile(child.getAbsolutePath())) {
                                    size += child.length();
                                }
                            }
                        }
                    }
                }
            } else {
                size = f.length();
            }
        }
        return size;
    }
}
