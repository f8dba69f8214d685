package com.lanbetec.photoviwer.StatusSaver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.lanbetec.photoviwer.StatusSaver.Actiivty.StatusOpenVideoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Date;

/**
 * Saving, sharing and reposting a status file.
 */
public class Utils {

    /**
     * Copies the status at path into StatusOpenVideoActivity.WhatsAppSaveStatus, with the time in
     * milliseconds before its name when that name is taken, and returns the copy's path.
     */
    public static String download(Context context, String path) {
        File srcFile = new File(path);
        File dir = new File(StatusOpenVideoActivity.WhatsAppSaveStatus);
        dir.mkdirs();
        File destFile = new File(dir, srcFile.getName());
        if (destFile.exists()) {
            destFile = new File(dir, new Date().getTime() + "_" + srcFile.getName());
        }
        try (InputStream in = new FileInputStream(srcFile); OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("StatusSaver", "download failed: " + e.getMessage());
        }
        return destFile.getPath();
    }

    /** Offers the file to any app that takes it. */
    public static void shareFile(Context context, boolean newTask, String path) {
        Intent chooser = Intent.createChooser(sendIntent(context, path), "Share via");
        if (newTask) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Sends the file to WhatsApp; throws ActivityNotFoundException when it is not installed. */
    public static void repostWhatsApp(Context context, boolean newTask, String path) {
        Intent intent = sendIntent(context, path).setPackage("com.whatsapp");
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent sendIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(URLConnection.guessContentTypeFromName(path));
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
