package com.lanbetec.photoviwer.videoplayer.view;

/**
 * Callbacks for player events.
 */
public interface ZoomableVideoCallback {

    /**
     * @param player player on which the event occurred
     */
    void onPreparing(ZoomableVideoPlayer player);

    /**
     * @param player player on which the event occurred
     */
    void onPrepared(ZoomableVideoPlayer player);

    /**
     * Buffering callback will contain the integer of the percentage when receiving
     *
     * @param percent integer percentage of buffer state
     */
    void onBuffering(int percent);

    /**
     * @param player player on which the event occurred
     */
    void onStarted(ZoomableVideoPlayer player);

    /**
     * @param player player on which the event occurred
     */
    void onPaused(ZoomableVideoPlayer player);

    /**
     * @param player player on which the event occurred
     */
    void onCompletion(ZoomableVideoPlayer player);

    /**
     * @param isShowing is media controller being shown, true when shown otherwise false.
     */
    void onToggleControls(ZoomableVideoPlayer player, boolean isShowing);

    /**
     * @param exception the error that occurred.
     */
    void onError(ZoomableVideoPlayer player, Exception exception);
}
