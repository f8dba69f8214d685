/*
 * Holds an integer value and a selection flag for one entry; the constructor sets both, and the
 * getters and setters read and replace them.
 */
package com.lanbetec.photoviwer.model;

public class ImageRotate {
    int x;
    int y;
    int str;
    boolean isSelected;
public ImageRotate(int str,boolean isSelected){
    this.str=str;
    this.isSelected=isSelected;
}

    public int getStr() {
        return str;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setStr(int str) {
        this.str = str;
    }
}
