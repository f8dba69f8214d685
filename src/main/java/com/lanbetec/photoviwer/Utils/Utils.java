package com.lanbetec.photoviwer.Utils;

import android.app.Activity;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;

public class Utils {

    /**
     * Root of the first external storage volume that is (removable = true) or is not a removable
     * card, taken from the app's files folder on it; null when there is none.
     */
    public static String getExternalStoragePath(Activity activity, boolean removable) {
        for (File dir : ContextCompat.getExternalFilesDirs(activity, null)) {
            if (dir == null || Environment.isExternalStorageRemovable(dir) != removable) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            return index > 0 ? path.substring(0, index) : path;
        }
        return null;
    }
}
