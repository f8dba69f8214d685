/*
 * Converts between screen, density and video dimensions. Device size comes from the default
 * display, dp values are scaled by screen density, and video width and height are read from file
 * metadata. Width and height are swapped when the media helper reports a sideways rotation, so the
 * results describe the picture as it is displayed.
 */
package com.allafen.videoediterdemo.VideoTrrimer.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Static helpers only; the suppressions cover metadata calls whose results may be null.
 */
@SuppressWarnings({"ConstantConditions", "WeakerAccess"})
public class VideoEdit_DimensUtils {

    //Lấy ra chiều rộng chiều dài của đt
    public static int[] getSizeDevice(Activity activity){
        // Returns {width, height} in pixels of the default display at the time of the call.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return new int[] {width,height};
    }
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the pixel-per-dp factor, so 10 dp at 480 dpi gives 30 px; the cast
        // truncates any fraction.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }
    // A null or non-numeric metadata value makes Integer.valueOf throw NumberFormatException,
    // which passes through rethrow unchanged.
    public static int getWidthVideo(String path) throws NumberFormatException{
        try {
            MediaMetadataRetriever metaRetriever= new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);
            int width;
            // For a 1920x1080 stream with 90 or 270 degree rotation, the stored height 1080 is
            // returned as the width.
            if(VideoEdit_MediaUtils.isRotatedSideways(path)){
                width= Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }else {
                width= Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            }
            metaRetriever.release();
            return width;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
    // Mirror of getWidthVideo: a sideways video reports the stored width as its height.
    public static int getHeightVideo(String path) {
        try {
            MediaMetadataRetriever metaRetriever= new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);
            int height;
            if(VideoEdit_MediaUtils.isRotatedSideways(path)){
                height= Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

            }else {
                height= Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
            metaRetriever.release();
            return height;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, including checked ones from release(), without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
