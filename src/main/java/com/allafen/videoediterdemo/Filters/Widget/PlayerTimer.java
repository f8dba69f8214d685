/*
 * Self-rescheduling handler on the main looper. start() records the clock and posts message 0, and
 * each handling reports the elapsed time and posts the next message 100 ms later. stop() removes
 * the pending message, which ends the chain.
 */
package com.allafen.videoediterdemo.Filters.Widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Ticks on the main thread every 100 ms from start() until stop(), passing the milliseconds since
 * start() to its Callback.
 */
public class PlayerTimer extends Handler {
    private static final int INTERVAL = 100;
    private Callback callback;
    private long startTime;

    public interface Callback {
        void onTick(long timeMillis);
    }

    public PlayerTimer() {
        super(Looper.getMainLooper());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        sendEmptyMessage(0);
    }

    public void stop() {
        removeMessages(0);
    }

    @Override
    public void handleMessage(Message msg) {
        // The elapsed time comes from elapsedRealtime, so changes to the wall clock don't shift
        // it. The chain keeps ticking even when no callback is set.
        if (callback != null) callback.onTick(SystemClock.elapsedRealtime() - startTime);
        sendEmptyMessageDelayed(0, INTERVAL);
    }
}
