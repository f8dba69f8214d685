package com.lanbetec.photoviwer.model;

/**
 * A crop ratio label such as "1:1" and whether it is the one picked.
 */
public class ImageRatio {
    String str;
    boolean isSelected;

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
