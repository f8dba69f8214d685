package com.lanbetec.photoviwer.model;

/**
 * A palette colour and whether it is the one picked.
 */
public class ColorResponse {
    int color;
    boolean isSelected;

    public ColorResponse(int color, boolean isSelected) {
        this.color = color;
        this.isSelected = isSelected;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
