package com.lanbetec.photoviwer.Event;

/**
 * Asks listeners to delete an abandoned output file.
 */
public class ImageDeleteEvent {
    private final String path;

    public ImageDeleteEvent(String path) {
        this.path = path;
    }
}
