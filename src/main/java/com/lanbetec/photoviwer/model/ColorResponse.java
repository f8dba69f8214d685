/*
 * Holds one colour value and whether it is selected. The colour is fixed at construction, while
 * the selection flag can change.
 */
package com.lanbetec.photoviwer.model;

/**
 * A colour swatch with a selection flag.
 */
public class ColorResponse {

    private int color;
    private boolean isSelected;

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
