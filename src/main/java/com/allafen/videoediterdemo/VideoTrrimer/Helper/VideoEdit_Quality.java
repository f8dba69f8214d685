package com.allafen.videoediterdemo.VideoTrrimer.Helper;

/**
 * An output size offered for a video: width x height at a percent of the original.
 */
public class VideoEdit_Quality {
    private final int width;
    private final int height;
    private final int percent;

    public VideoEdit_Quality(int width, int height, int percent) {
        this.width = width;
        this.height = height;
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
