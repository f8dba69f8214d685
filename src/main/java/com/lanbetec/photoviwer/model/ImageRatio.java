package com.lanbetec.photoviwer.model;

/**
 * A crop aspect ratio label such as "1:1", with a selection flag.
 */
public class ImageRatio {

    private String str;
    private boolean isSelected;

    public ImageRatio(String str, boolean isSelected) {
        this.str = str;
        this.isSelected = isSelected;
    }

    public String getStr() {
        return str;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
