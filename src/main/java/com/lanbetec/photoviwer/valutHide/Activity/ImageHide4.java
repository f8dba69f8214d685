package com.lanbetec.photoviwer.valutHide.Activity;

import java.io.File;
import java.util.Comparator;

/**
 * Singleton comparator that casts both arguments to File and delegates to
 * ImageSelectorActivity.lodPathCam.
 */
public final class ImageHide4 implements Comparator {
    public static final ImageHide4 INSTANCE = new ImageHide4();

    private ImageHide4() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ImageSelectorActivity.lodPathCam((File) obj, (File) obj2);
    }
}
