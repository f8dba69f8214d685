/*
 * Callbacks that OnSwipeTouchListener calls, one for each fling direction.
 */
package com.lanbetec.photoviwer.valutHide.model;

public interface SwipeListener {
     void onSwipeTop();
     void onSwipeBottom();
     void onSwipeRight();
     void onSwipeLeft();
}
