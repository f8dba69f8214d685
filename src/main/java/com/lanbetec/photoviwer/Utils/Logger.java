/*
 * Passes error messages straight to Android's log at error level.
 */
package com.lanbetec.photoviwer.Utils;

import android.util.Log;

/**
 * Debug log wrapper.
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
