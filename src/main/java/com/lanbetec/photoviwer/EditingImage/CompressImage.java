package com.lanbetec.photoviwer.EditingImage;

import android.graphics.Bitmap;

public class CompressImage {
    private static final int MAX_SIDE = 4096;

    /** The bitmap itself, or a copy scaled down so that its longer side is at most 4096 px. */
    public static Bitmap originalBitmap(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= MAX_SIDE) {
            return bitmap;
        }
        float scale = MAX_SIDE / (float) longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
