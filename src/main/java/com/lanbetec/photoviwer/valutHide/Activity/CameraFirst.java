package com.lanbetec.photoviwer.valutHide.Activity;

import java.io.File;
import java.util.Comparator;

/**
 * Singleton comparator that casts both arguments to File and delegates to
 * ImageSelectorActivity.cameraFirst.
 */
public final class CameraFirst implements Comparator {
    public static final CameraFirst INSTANCE = new CameraFirst();

    private CameraFirst() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ImageSelectorActivity.cameraFirst((File) obj, (File) obj2);
    }
}
