/*
 * Stand-in for the filter library's GPUPlayerView, a GLSurfaceView that renders an ExoPlayer's
 * frames through an OpenGL filter. OpenGL does not run here: it holds the player and shows a
 * plain surface.
 */
package com.allafen.videoediterdemo.Filters.Lib.player;

import android.content.Context;
import android.view.SurfaceView;

import com.allafen.videoediterdemo.Filters.Lib.egl.filter.Gallery_GlFilter;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class GPUPlayerView extends SurfaceView {
    private SimpleExoPlayer player;

    public GPUPlayerView(Context context) {
        super(context);
    }

    public GPUPlayerView setSimpleExoPlayer(SimpleExoPlayer player) {
        this.player = player;
        return this;
    }

    public void setGlFilter(Gallery_GlFilter filter) {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
