package com.lanbetec.photoviwer.newMedia.bean;

import java.util.List;

/**
 * Videos grouped by folder, the flat list of all of them and their total size in bytes.
 */
public class VideoResult {

    private List<VideoFolder> folders;
    private List<VideoItem> items;
    private long totalSize;

    public VideoResult(List<VideoFolder> folders, List<VideoItem> items) {
        this.folders = folders;
        this.items = items;
    }

    public VideoResult(List<VideoFolder> folders, List<VideoItem> items, long totalSize) {
        this(folders, items);
        this.totalSize = totalSize;
    }

    public List<VideoFolder> getFolders() {
        return folders;
    }

    public List<VideoItem> getItems() {
        return items;
    }
}
