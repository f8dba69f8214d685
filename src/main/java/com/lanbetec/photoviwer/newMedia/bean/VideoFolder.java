package com.lanbetec.photoviwer.newMedia.bean;

/**
 * A media bucket (folder) and its videos.
 */
public class VideoFolder extends MediaFolder<VideoItem> {
}
