package com.lanbetec.photoviwer.valutHide.Activity;

import java.io.File;
import java.util.Comparator;

/**
 * Singleton comparator that casts both arguments to File and delegates to
 * ImageSelectorActivity.newestFirst.
 */
public final class NewestFirst implements Comparator {
    public static final NewestFirst INSTANCE = new NewestFirst();

    private NewestFirst() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ImageSelectorActivity.newestFirst((File) obj, (File) obj2);
    }
}
