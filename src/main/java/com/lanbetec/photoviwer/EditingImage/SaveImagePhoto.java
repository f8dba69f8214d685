/*
 * Two file helpers. One removes a file together with its MediaStore row, and the other copies a
 * single file or a whole folder tree recursively.
 */
package com.lanbetec.photoviwer.EditingImage;

import android.content.ContentResolver;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SaveImagePhoto {

    /** Deletes the file and the media store row that indexes it. */
    public static void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        try {
            // Matches the row whose DATA column equals the absolute path. A failure here is only
            // logged, and the file is still deleted below.
            contentResolver.delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The boolean result of delete is ignored, so the caller is not told if the file stays.
        file.delete();
    }

    /** Copies a file, or a folder with everything in it, to target. */
    public static void copyDirectoryOneLocationToAnotherLocation(File source, File target) throws IOException {
        if (source.isDirectory()) {
            target.mkdirs();
            // Each child is copied under the same name inside target, so nested folders are
            // recreated by the recursive call's mkdirs.
            for (String child : source.list()) {
                copyDirectoryOneLocationToAnotherLocation(new File(source, child), new File(target, child));
            }
            return;
        }
        // FileOutputStream truncates an existing target, so an existing file is overwritten rather
        // than appended to.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which stops the loop. The copy uses 8 KB chunks.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
