package com.lanbetec.photoviwer.GooglePlace.ObjectDetection;

public interface OnProgressUpdate {
    /**
     * This is called from the worker's background thread, and progress runs from 1 to maxCount.
     */
    void onUpdateProgress(int maxCount, int progress);
}
