/*
 * Reads video durations from metadata and formats millisecond values as clock strings. It also
 * produces a compact HH mm ss stamp of the current time.
 */
package com.allafen.videoediterdemo.VideoTrrimer.Helper;

import android.media.MediaMetadataRetriever;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoEdit_TimeUtils {

     /**
      * Returns milliseconds; any Exception while reading, such as a missing duration key making
      * parseLong fail, yields 0, and a negative value is also reported as 0.
      */
     public static long getDurationFile(String filePath) {
        try {
            long duration = 0;
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(filePath);
                duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                mmr.release();
            } catch (Exception e) {
                // Released in every branch so the native retriever is freed on both success and
                // failure.
                mmr.release();
                duration = 0;
            } catch (Throwable th) {
                mmr.release();
                throw th;
            }
            if(duration < 0) {
                return 0;
            }
            return duration;
        } catch (Throwable th2) {
            throw rethrow(th2);
        }
    }

    //Get Format Time của Video vd : 01:10:43
    public static String formatTime(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        if (hours == 0) {
            return String.format(Locale.US,"%02d:%02d", minutes, seconds);
        }
        return String.format(Locale.US,"%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Always includes hours, so 83,000 ms gives "00:01:23".
     */
    public static String formatTimeFull(long millis) {
        return String.format(Locale.US,"%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) % 60, TimeUnit.MILLISECONDS.toSeconds(millis) % 60);
    }


    /**
     * Colons are stripped, so 14:05:09 becomes "140509"; uses the device's default time zone.
     */
    public static String getCurentTimeCompress() {
        return new SimpleDateFormat("HH:mm:ss",Locale.US).format(Calendar.getInstance().getTime()).replaceAll(":", "");
    }

    // Rethrows any throwable, including checked ones from release(), without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
