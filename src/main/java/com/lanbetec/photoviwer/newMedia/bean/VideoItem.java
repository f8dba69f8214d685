package com.lanbetec.photoviwer.newMedia.bean;

/**
 * A video row: BaseItem plus its duration in milliseconds and a checked flag.
 */
public class VideoItem extends BaseItem {

    private long duration;
    private boolean checked = false;

    public VideoItem(int id, String displayName, String path, long size, long modified, long duration) {
        super(id, displayName, path, size, modified);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
