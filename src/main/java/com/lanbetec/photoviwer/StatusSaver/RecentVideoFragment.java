package com.lanbetec.photoviwer.StatusSaver;

/**
 * The status videos, listed like the images of {@link RecentImageFragment}.
 */
public class RecentVideoFragment extends RecentImageFragment {
    @Override
    boolean isVideo() {
        return true;
    }
}
