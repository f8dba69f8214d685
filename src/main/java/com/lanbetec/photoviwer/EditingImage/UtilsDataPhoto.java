package com.lanbetec.photoviwer.EditingImage;

import android.view.View;

/**
 * Values the photo editor screens share.
 */
public class UtilsDataPhoto {
    public static int visibleLayout = View.VISIBLE;
    public static int goneLayout = View.GONE;
    /** Intent-extra key of the image the adjust screen edits. */
    public static String editedImg = "editedImg";
    /** The image being edited, then the adjust screen's last saved output. */
    public static String editedImagePath;
}
