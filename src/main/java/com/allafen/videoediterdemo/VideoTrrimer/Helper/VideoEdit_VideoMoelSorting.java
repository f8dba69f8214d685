/*
 * Orders quality entries by their percent value, largest first, by delegating to the comparison in
 * the video helper. A single shared instance is used for sorting the resolution list.
 */
package com.allafen.videoediterdemo.VideoTrrimer.Helper;

import java.util.Comparator;

public final class VideoEdit_VideoMoelSorting implements Comparator {
    /**
     * Shared comparator; it holds no state so one instance serves every sort.
     */
    static final VideoEdit_VideoMoelSorting INSTANCE = new VideoEdit_VideoMoelSorting();

    private VideoEdit_VideoMoelSorting() {
    }

    @Override
    public final int compare(Object o, Object o2) {
        // Casts without checking, so sorting a collection of anything other than VideoEdit_Quality
        // throws ClassCastException.
        return VideoEdit_VideoUtils.comparePercent((VideoEdit_Quality) o, (VideoEdit_Quality) o2);
    }
}
