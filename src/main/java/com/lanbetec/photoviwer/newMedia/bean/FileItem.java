package com.lanbetec.photoviwer.newMedia.bean;

/**
 * A file row with its mime type.
 */
public class FileItem extends BaseItem {

    private String mime;

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }
}
