package com.allafen.videoediterdemo.Filters.Extera;

import android.content.Context;

import com.allafen.videoediterdemo.Filters.Lib.egl.filter.Gallery_GlFilter;
import com.allafen.videoediterdemo.Filters.Lib.egl.filter.Gallery_GlFilterGroup;
import com.allafen.videoediterdemo.Filters.Lib.egl.filter.Gallery_GlMonochromeFilter;
import com.allafen.videoediterdemo.Filters.Lib.egl.filter.Gallery_GlVignetteFilter;

import java.util.Arrays;
import java.util.List;

/**
 * The video filters offered, one per thumbnail in assets/filters, in the thumbnails' order; the
 * name is the label.
 */
public enum VideoEdit_FilterType {
    AUTO_FIX, BRIGHTNESS, CONTRAST, DOCUMENTARY, FISH_EYE, GRAIN, GRAY_SCALE, LOMISH, NEGATIVE,
    POSTERIZE, SATURATE, SEPIA, SHARPEN, TEMPERATURE, TINT, VIGNETTE, CROSS_PROCESS, B_N_W;

    public static List<VideoEdit_FilterType> createFilterList() {
        return Arrays.asList(values());
    }

    /**
     * The GL filter for a type. Only the library's monochrome and vignette filters are at hand;
     * the other types pass the picture through unchanged.
     */
    public static Gallery_GlFilter createGlFilter(VideoEdit_FilterType filterType, Context context) {
        switch (filterType) {
            case GRAY_SCALE:
            case B_N_W:
                return new Gallery_GlMonochromeFilter();
            case VIGNETTE:
                return new Gallery_GlVignetteFilter();
            case DOCUMENTARY:
                return new Gallery_GlFilterGroup(new Gallery_GlMonochromeFilter(), new Gallery_GlVignetteFilter());
            default:
                return new Gallery_GlFilter();
        }
    }

    /** None of these filters has a setting to adjust. */
    public static VideoEdit_FilterAdjuster createFilterAdjuster(VideoEdit_FilterType filterType) {
        return null;
    }
}
