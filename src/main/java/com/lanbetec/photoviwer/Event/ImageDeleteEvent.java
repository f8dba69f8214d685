package com.lanbetec.photoviwer.Event;

/**
 * Asks listeners to delete the image at path.
 */
public class ImageDeleteEvent {

    public final String path;

    public ImageDeleteEvent(String path) {
        this.path = path;
    }
}
