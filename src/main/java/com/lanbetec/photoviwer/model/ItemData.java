/*
 * Carries one media item's name, path, boolean type flag, content Uri, date and size, plus
 * optional duration, id and fingerprint values. Three constructors share the first six values and
 * differ only in the last one: none, a duration, or a fingerprint string. Anything a constructor
 * does not set keeps the Java default until its setter is called: zero for id, finger and
 * duration, null for fingerPrint, false for selected. The object is a plain mutable holder with no
 * checks on any value.
 */
package com.lanbetec.photoviwer.model;

import android.net.Uri;

import java.util.Date;

public class ItemData {
    private String itemname;

    private String itempath;
    private boolean itemtype;

    private Uri uri;
    private boolean selected;
    /**
     * The constructors and setDate store the caller's Date object itself, so a later change to
     * that Date shows up here too.
     */
    private Date date;
    private long size;
    private long id;
    private long duration;
    /**
     * A separate long value from the fingerPrint string; no constructor sets it, so it stays 0
     * until setFinger is called.
     */
    private long finger;
    private String fingerPrint;

    /**
     * Leaves every field at its default, so callers must fill it through the setters.
     */
    public ItemData(){}
    public ItemData(String itemname, String itempath, boolean itemtype, Uri uri, Date date, long size) {
        this.itemname = itemname;
        this.itempath = itempath;
        this.itemtype = itemtype;
        this.uri = uri;
        this.date=date;
        this.size=size;
    }
    public ItemData(String itemname, String itempath, boolean itemtype, Uri uri, Date date, long size, long duration) {
        this.itemname = itemname;
        this.itempath = itempath;
        this.itemtype = itemtype;
        this.uri = uri;
        this.date=date;
        this.size=size;
        this.duration=duration;
    }

    public ItemData(String itemname, String itempath, boolean itemtype, Uri uri, Date date, long size,String fingerPrint) {
        this.itemname = itemname;
        this.itempath = itempath;
        this.itemtype = itemtype;
        this.uri = uri;
        this.date=date;
        this.size=size;
        this.fingerPrint=fingerPrint;

    }


    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getItempath() {
        return itempath;
    }

    public void setItempath(String itempath) {
        this.itempath = itempath;
    }

    public boolean isItemtype() {
        return itemtype;
    }

    public void setItemtype(boolean itemtype) {
        this.itemtype = itemtype;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFinger() {
        return finger;
    }

    public void setFinger(long finger) {
        this.finger = finger;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
