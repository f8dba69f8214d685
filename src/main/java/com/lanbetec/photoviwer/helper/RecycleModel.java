package com.lanbetec.photoviwer.helper;

/**
 * A media file for a MediaStore request: its row id, path and type (0 = image).
 */
public class RecycleModel {

    private long media_id;
    private String path;
    private int type;

    public RecycleModel(long media_id, String path, int type) {
        this.media_id = media_id;
        this.path = path;
        this.type = type;
    }

    public long getMedia_id() {
        return media_id;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
