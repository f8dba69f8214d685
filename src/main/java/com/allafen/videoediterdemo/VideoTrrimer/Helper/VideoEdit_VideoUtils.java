/*
 * Wraps a video path with a selection flag and derives its properties on demand: dimensions,
 * duration, size, bitrate and formatted labels. Nothing is cached, so each getter reads the file's
 * metadata or the file system again. The resolution list combines fixed percentage steps with
 * standard heights scaled from the current video, drops entries with a repeated percent and sorts
 * them largest first.
 */
package com.allafen.videoediterdemo.VideoTrrimer.Helper;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class VideoEdit_VideoUtils implements Serializable {
    private String path;
    /**
     * Selection state only; no method here reads it except its getter.
     */
    private boolean isSelected;

    public VideoEdit_VideoUtils() {
    }

    public VideoEdit_VideoUtils(String path){
        this.path = path;
    }

    public VideoEdit_VideoUtils(String path, boolean isSelected) {
        this.path = path;
        this.isSelected = isSelected;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public int getWidthVideo() throws NumberFormatException {
        return VideoEdit_DimensUtils.getWidthVideo(path);
    }
    public int getHeightVideo() {
        return VideoEdit_DimensUtils.getHeightVideo(path);
    }
    public long getDurationVideo() {
        return VideoEdit_TimeUtils.getDurationFile(path);
    }
    /**
     * Reads metadata twice, once per dimension, e.g. "1280x720".
     */
    public String getFormatResolution(){
        return getWidthVideo() + "x" + getHeightVideo();
    }


    public long getSizeVideo(){
        File f = new File(path);
        return VideoEdit_SizeUtils.getFileSize(f);
    }
    public String getFormatSize(){
        return VideoEdit_SizeUtils.formatSize(getSizeVideo());
    }
    public String getFormatDurationVideo(){
        return VideoEdit_TimeUtils.formatTime(getDurationVideo());
    }

    /**
     * NumberFormatException from a missing or non-numeric bitrate is an IllegalArgumentException,
     * so it also returns 0.
     */
    public int getBitrate() {
        int bitrate = 0;
        try {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                bitrate = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                retriever.release();
            } catch (IllegalArgumentException e) {
                return 0;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
        return bitrate;
    }

    //Lấy ra những kích thước videos và % video
    public ArrayList<VideoEdit_Quality> getListPercentResolution(){
        int currentWidth = getWidthVideo();  // 720x1280 //1280x720
        int currentHeight = getHeightVideo();

        ArrayList<VideoEdit_Quality> arr = new ArrayList<>();

        //Lấy ra kích thước gốc và % gốc
        arr.add(new VideoEdit_Quality(currentWidth,currentHeight,100));
        //Lấy Kích thước từ 90-> 10%
        for (int i = 90; i >= 10; i-=10) {
            // Integer division truncates, so 1920 at 90% gives 1728 and 1080 at 33% would give
            // 356.
            arr.add(new VideoEdit_Quality(currentWidth*i/100,currentHeight*i/100,i));
        }
        //lấy Kích thước 5 %
        arr.add(new VideoEdit_Quality(currentWidth*5/100,currentHeight*5/100,5));

        //Kích thước WxH 2160 (4k)
        if((2160*100/currentHeight) <100 && (2160*100/currentHeight) >5){
            // Rounds the percent up to the next multiple of ten, e.g. 66 becomes 70.
            int target = 2160*100/currentHeight;
            if (target%10 != 0){
                target = target + (10 - target%10);
            }
            if((2160*100/currentHeight)*currentWidth/100 <= target*currentWidth/100){
                // Width uses the truncated percent, so 66% of 1920 gives 1267, paired with the
                // exact target height.
                arr.add(new VideoEdit_Quality((2160 * 100 / currentHeight) * currentWidth / 100,2160,2160 * 100 / currentHeight));
            }
        }
        //Kích thước WxH 1440 (2k)
        if((1440*100/currentHeight) <100 && (1440*100/currentHeight) >= 5){
            int target = 1440*100/currentHeight;
            if (target%10 != 0){
                target = target + (10 - target%10);
            }
            if((1440*100/currentHeight)*currentWidth/100 <= target*currentWidth/100){
                arr.add(new VideoEdit_Quality((1440 * 100 / currentHeight) * currentWidth / 100,1440,1440 * 100 / currentHeight));
            }
        }
        //Kích thước WxH 1080 (FullHd)
        if((1080*100/currentHeight) <100 && (1080*100/currentHeight) >= 5){
            int target = 1080*100/currentHeight;
            if (target%10 != 0){
                target = target + (10 - target%10);
            }
            if((1080*100/currentHeight)*currentWidth/100 <= target*currentWidth/100){
                arr.add(new VideoEdit_Quality((1080*100/currentHeight)*currentWidth/100,1080,1080*100/currentHeight));
            }
        }
        //Kích thước WxH 720 (Hd)
        if((720*100/currentHeight) <100 && (720*100/currentHeight) >=5){
            int target = 720*100/currentHeight;
            if (target%10 != 0){
                target = target + (10 - target%10);
            }
            if((720*100/currentHeight)*currentWidth/100 <= target*currentWidth/100){
                arr.add(new VideoEdit_Quality((720*100/currentHeight)*currentWidth/100,720,720*100/currentHeight));
            }
        }
        //Kích thước WxH 480 (sd1)
        if((480*100/currentHeight) <100 && (480*100/currentHeight) >=5){
            int target = 480*100/currentHeight;
            if (target%10 != 0){
                target = target + (10 - target%10);
            }
            if((480*100/currentHeight)*currentWidth/100 <= target*currentWidth/100){
                arr.add(new VideoEdit_Quality((480*100/currentHeight)*currentWidth/100,480,480*100/currentHeight));
            }
        }
        //Kích thước WxH 360 (sd2)
        if((360*100/currentHeight) <100 && (360*100/currentHeight) >=5){
            int target = 360*100/currentHeight;
            if (target%10 != 0){
                target = target + (10 - target%10);
            }
            if((360*100/currentHeight)*currentWidth/100 <= target*currentWidth/100){
                arr.add(new VideoEdit_Quality((360*100/currentHeight)*currentWidth/100,360,360*100/currentHeight));
            }
        }
        //Kích thước WxH 240 (sd3)
        if((240*100/currentHeight) <100 && (240*100/currentHeight) >=5){
            int target = 240*100/currentHeight;
            if (target%10 != 0){
                target = target + (10 - target%10);
            }
            if((240*100/currentHeight)*currentWidth/100 <= target*currentWidth/100){
                arr.add(new VideoEdit_Quality((240*100/currentHeight)*currentWidth/100,240,240*100/currentHeight));
            }
        }

        // Keeps the first entry for each percent, so a fixed step wins over a standard height with
        // the same percent; with 720p, 480 gives 66, while 360 gives 50 and is dropped because the
        // 50% step already exists.
        ArrayList<VideoEdit_Quality> data = new ArrayList<>();
        for (VideoEdit_Quality item: arr) {
            boolean exists = false;
            for (VideoEdit_Quality item2: data) {
                if(item2.getPercent() == item.getPercent()){
                    exists = true;
                    break;
                }
            }
            if(!exists){
                data.add(item);
            }
        }

        //Sort kết quả lên phía trên
        Collections.sort(data,VideoEdit_VideoMoelSorting.INSTANCE);

        return data;
    }

    /**
     * Returns 1 when v1 has the smaller percent, so ascending sorts put higher percents first.
     */
    static  int comparePercent(VideoEdit_Quality v1, VideoEdit_Quality v2) {
        if(v1.getPercent() == v2.getPercent()) return 0;
        return v1.getPercent() < v2.getPercent() ? 1 :-1;
    }

    // Rethrows any throwable, including checked ones from release(), without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
