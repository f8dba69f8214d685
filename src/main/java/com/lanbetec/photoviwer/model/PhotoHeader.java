package com.lanbetec.photoviwer.model;

import java.util.ArrayList;

/**
 * Header row of a date group, with the photos that follow it.
 */
public class PhotoHeader {

    private String title;
    private ArrayList<PhotoData> photoList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PhotoData> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<PhotoData> photoList) {
        this.photoList = photoList;
    }
}
