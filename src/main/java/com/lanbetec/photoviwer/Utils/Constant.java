package com.lanbetec.photoviwer.Utils;

import com.lanbetec.photoviwer.model.PhotoData;

import java.util.ArrayList;

/**
 * Lists shared between a grid and the viewer it opens.
 */
public class Constant {

    public static ArrayList<PhotoData> displayImageList = new ArrayList<>();

    public static ArrayList<PhotoData> displayVideoList = new ArrayList<>();
}
