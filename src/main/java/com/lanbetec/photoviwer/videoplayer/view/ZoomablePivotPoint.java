package com.lanbetec.photoviwer.videoplayer.view;

/**
 * ZoomablePivotPoint
 * Enum values for the ZoomableVideo pivot points for zooming or stretching.
 */
public enum ZoomablePivotPoint {
    LEFT_TOP, LEFT_CENTER, LEFT_BOTTOM, //Pivot points on the left
    CENTER_TOP, CENTER, CENTER_BOTTOM, //Pivot points in the center
    RIGHT_TOP, RIGHT_CENTER, RIGHT_BOTTOM //Pivot points on the right

}
