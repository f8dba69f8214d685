package com.lanbetec.photoviwer.newMedia.bean;

import java.util.List;

/**
 * Photos grouped by folder, the flat list of all of them and their total size in bytes.
 */
public class PhotoResult {

    private List<PhotoFolder> folders;
    private List<PhotoItem> items;
    private long totalSize;

    public PhotoResult(List<PhotoFolder> folders, List<PhotoItem> items) {
        this.folders = folders;
        this.items = items;
    }

    public PhotoResult(List<PhotoFolder> folders, List<PhotoItem> items, long totalSize) {
        this(folders, items);
        this.totalSize = totalSize;
    }

    public List<PhotoFolder> getFolders() {
        return folders;
    }

    public List<PhotoItem> getItems() {
        return items;
    }
}
