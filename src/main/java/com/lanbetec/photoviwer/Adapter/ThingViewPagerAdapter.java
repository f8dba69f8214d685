package com.lanbetec.photoviwer.Adapter;

/**
 * The slideshow's pages adapter; ThingViewPagerActivity uses only its click listener, as the
 * slider draws the pages itself.
 */
public class ThingViewPagerAdapter {
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
