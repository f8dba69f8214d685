package com.lanbetec.photoviwer.valutHide.Activity;

import java.io.File;
import java.util.Comparator;

/**
 * Singleton comparator that casts both arguments to File and delegates to
 * ImageSelectorActivity.loadFile.
 */
public final class ImageHide1 implements Comparator {
    public static final ImageHide1 INSTANCE = new ImageHide1();

    private ImageHide1() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ImageSelectorActivity.loadFile((File) obj, (File) obj2);
    }
}
