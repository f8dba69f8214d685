/*
 * Holds one media item's path, name, size, date, display duration and thumbnail path, plus
 * favourite and selection flags. Every field is read and written through plain accessors with no
 * checks.
 */
package com.lanbetec.photoviwer.model;

import java.util.Date;

/**
 * One photo or video row of a date-grouped grid.
 */
public class PhotoData {

    private String filePath;
    private String fileName;
    /**
     * File size in bytes as read from MediaStore. The size sorts compare it with Long.compareTo.
     */
    private long size;
    private long dateValue;
    /**
     * Null until setDate is called. The video grid sets it to the modification time in whole
     * seconds.
     */
    private Date date;
    private String thumbnails;
    /**
     * Already formatted for display, such as "01:15", not a raw millisecond count.
     */
    private String duration;
    private boolean favorite;
    /**
     * checkboxVisible marks selection mode, and selected records whether the item is chosen. A tap
     * toggles selected only while checkboxVisible is true.
     */
    private boolean checkboxVisible;
    private boolean selected;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateValue() {
        return dateValue;
    }

    public void setDateValue(long dateValue) {
        this.dateValue = dateValue;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isCheckboxVisible() {
        return checkboxVisible;
    }

    public void setCheckboxVisible(boolean checkboxVisible) {
        this.checkboxVisible = checkboxVisible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
