package com.allafen.videoediterdemo.ChangeAudio;

/**
 * One song of the device's audio library, as listed in the change-audio picker.
 */
public class Ve_AudioListModel {
    private final String title;
    private final long duration;
    private final String path;

    public Ve_AudioListModel(String title, long id, String artist, long albumId, long duration, String path, long albumKey) {
        this.title = title;
        this.duration = duration;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    /** Length in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }
}
