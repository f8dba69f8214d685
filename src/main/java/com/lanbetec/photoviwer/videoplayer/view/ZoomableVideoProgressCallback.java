package com.lanbetec.photoviwer.videoplayer.view;

/**
 * Callback for Progress state of the underlying media player.
 */
public interface ZoomableVideoProgressCallback {
    /**
     * Callback for progress updates, called everytime a progress update is triggered.
     *
     * @param currentTime integer value for time on progress thus far.
     * @param endTime     integer value for total time of video.
     */
    void onVideoProgressUpdate(int currentTime, int endTime);

}
