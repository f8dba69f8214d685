/*
 * Implements every ZoomableVideoCallback method with an empty body. It can be handed to a player
 * where a callback is required but no events matter, or subclassed to override only the events of
 * interest.
 */
package com.lanbetec.photoviwer.videoplayer.utility;

import com.lanbetec.photoviwer.videoplayer.view.ZoomableVideoCallback;
import com.lanbetec.photoviwer.videoplayer.view.ZoomableVideoPlayer;

/**
 * No-op implementation of {@link ZoomableVideoCallback}.
 */
public class EmptyCallback implements ZoomableVideoCallback {

    @Override
    public void onPreparing(ZoomableVideoPlayer videoView) {
        //EMPTY
    }

    @Override
    public void onPrepared(ZoomableVideoPlayer videoView) {
        //EMPTY
    }

    /**
     * Unlike the other events, buffering reports only a percentage and no player, so an override
     * cannot tell which player is buffering.
     */
    @Override
    public void onBuffering(int percent) {
        //EMPTY
    }

    @Override
    public void onStarted(ZoomableVideoPlayer videoView) {
        //EMPTY
    }

    @Override
    public void onPaused(ZoomableVideoPlayer videoView) {
        //EMPTY
    }

    @Override
    public void onCompletion(ZoomableVideoPlayer videoView) {
        //EMPTY
    }

    @Override
    public void onToggleControls(ZoomableVideoPlayer videoView, boolean isShowing) {
        //EMPTY
    }

    @Override
    public void onError(ZoomableVideoPlayer videoView, Exception e) {
        //EMPTY
    }
}
