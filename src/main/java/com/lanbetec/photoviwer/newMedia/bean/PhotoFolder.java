package com.lanbetec.photoviwer.newMedia.bean;

/**
 * A media bucket (folder) and its photos.
 */
public class PhotoFolder extends MediaFolder<PhotoItem> {
}
