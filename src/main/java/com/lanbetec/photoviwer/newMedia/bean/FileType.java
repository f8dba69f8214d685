package com.lanbetec.photoviwer.newMedia.bean;

/**
 * The mime types a file query keeps, e.g. new FileType("application/pdf").
 */
public class FileType {

    private String[] mimeTypes;

    public FileType(String... mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public String[] getMimeTypes() {
        return mimeTypes;
    }
}
