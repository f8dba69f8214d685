package com.lanbetec.photoviwer.newMedia.bean;

/**
 * The file name suffixes a file query keeps, e.g. new FileProperty(".zip", ".rar").
 */
public class FileProperty {

    private String[] suffixes;

    public FileProperty(String... suffixes) {
        this.suffixes = suffixes;
    }

    public String[] getSuffixes() {
        return suffixes;
    }
}
