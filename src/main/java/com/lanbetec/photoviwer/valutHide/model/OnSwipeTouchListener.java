/*
 * Turns touch events into swipe callbacks for four directions. onTouch passes each event to a
 * GestureDetector, whose inner listener sorts each fling by its dominant axis and calls the
 * matching SwipeListener method.
 */
package com.lanbetec.photoviwer.valutHide.model;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeListener listener;

    public OnSwipeTouchListener(Context ctx, SwipeListener listener) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
        this.listener = listener;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Returns the detector's result, so the view consumes an event only when the detector
        // handled it.
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes onTouch claim the gesture, so its later
            // events, and with them the fling, reach the detector.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger of the horizontal and vertical travel picks the axis; a tie goes to
                // the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Distance (px) and speed (px/s) must both exceed 100: a fling 150 px left at
                    // -800 px/s calls onSwipeLeft, while one of 80 px is rejected.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            listener.onSwipeRight();
                        } else {
                            listener.onSwipeLeft();
                        }
                    } else {
                        return false;
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            listener.onSwipeBottom();
                        } else {
                            listener.onSwipeTop();
                        }
                    } else {
                        return false;
                    }
                }
            } catch (Exception exception) {
                // Any exception while sorting the fling or inside the callback is printed, and the
                // fling is reported as unhandled.
                exception.printStackTrace();
                return false;
            }
            return true;
        }
    }
}
