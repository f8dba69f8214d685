package com.allafen.videoediterdemo.Filters.Extera;

/**
 * Slider setting of a filter, from VideoEdit_FilterType.createFilterAdjuster.
 */
public interface VideoEdit_FilterAdjuster {
}
