package com.lanbetec.photoviwer.valutHide.Activity;

import java.io.File;
import java.util.Comparator;

/**
 * Singleton comparator that casts both arguments to File and delegates to
 * ImageSelectorActivity.allfilecompare.
 */
public final class ImageHide3 implements Comparator {
    public static final ImageHide3 INSTANCE = new ImageHide3();

    private ImageHide3() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ImageSelectorActivity.allfilecompare((File) obj, (File) obj2);
    }
}
