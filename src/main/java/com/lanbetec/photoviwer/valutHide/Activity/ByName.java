package com.lanbetec.photoviwer.valutHide.Activity;

import java.io.File;
import java.util.Comparator;

/**
 * Singleton comparator that casts both arguments to File and delegates to
 * ImageSelectorActivity.byName.
 */
public final class ByName implements Comparator {
    public static final ByName INSTANCE = new ByName();

    private ByName() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ImageSelectorActivity.byName((File) obj, (File) obj2);
    }
}
