package com.lanbetec.photoviwer.GooglePlace.ObjectDetection;

public interface OnProgressMonth {
    /**
     * progress counts rows from 1 to maxCount. monthNumber is 1 to 12, or 0 early.
     */
    void onUpdateProgress(int maxCount, int progress, int monthNumber);
}
