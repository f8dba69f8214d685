/*
 * Classifies media files by the MIME type guessed from their extension and inspects content with
 * MediaMetadataRetriever. The content checks report whether audio, video or a sideways rotation is
 * present. Most lookups turn failures into false or null, so callers get a plain answer instead of
 * an exception. The rotation check here is what the dimension helpers use to swap width and
 * height.
 */
package com.allafen.videoediterdemo.VideoTrrimer.Helper;

import android.media.MediaMetadataRetriever;

import java.net.URLConnection;

public class VideoEdit_MediaUtils {

    /**
     * Guesses from the extension only, e.g. "/dir/clip.mp4" passes ".mp4"; a path with no dot
     * gives substring(-1), which throws and yields null.
     */
    public static String getTypeFromFile(String path) {
        try {
            return URLConnection.guessContentTypeFromName(path.substring(path.lastIndexOf(".")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when the guessed MIME type starts with "audio"; an unknown extension or a path
     * with no dot gives false.
     */
    private static boolean isAudioFile(String path) {
        try {
            String mimeType = URLConnection.guessContentTypeFromName(path.substring(path.lastIndexOf(".")));
            return mimeType != null && mimeType.startsWith("audio");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Package-private; the size helper uses it to decide which files count toward a total.
     */
    static boolean isVideoFile(String path) {
        try {
            String mimeType = URLConnection.guessContentTypeFromName(path.substring(path.lastIndexOf(".")));
            return mimeType != null && mimeType.startsWith("video");
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Any RuntimeException from opening or reading the file is swallowed and reported as false;
     * only other throwables are rethrown.
     */
    public static  boolean isVideoHaveAudioTrack(String filePath) {
        try {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(filePath);
                String hasAudioString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                retriever.release();
                // The metadata key holds "yes" when the container has a track of that kind; a
                // missing key or any other value counts as false.
                if (hasAudioString != null && hasAudioString.equals("yes")) {
                    return true;
                }
            } catch (RuntimeException e) {
            }
            return false;
        } catch (Throwable th2) {
            throw rethrow(th2);
        }
    }
    /**
     * Checks the extension first, so a real audio file with a non-audio extension returns false
     * without being opened.
     */
    public static boolean isAudioNotCorrupt(String filePath) {
        try {
            if (!isAudioFile(filePath)) {
                return false;
            }
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(filePath);
                String hasAudioString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                retriever.release();
                if (hasAudioString != null && hasAudioString.equals("yes")) {
                    return true;
                }
            } catch (RuntimeException e) {
            }
            return false;
        }catch (Throwable th2) {
            throw rethrow(th2);
        }
    }

    /**
     * Same pattern as the audio check but reads the has-video key and applies no extension filter
     * first.
     */
    public static boolean isVideoNotCorrupt(String filePath) {
        try {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(filePath);
                String hasVideoString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                retriever.release();
                if (hasVideoString != null && hasVideoString.equals("yes")) {
                    return true;
                }
            } catch (RuntimeException e) {
            }
            return false;
        } catch (Throwable th2) {
            throw rethrow(th2);
        }
    }
    /**
     * Only 90 and 270 degrees count as sideways; 0, 180, a missing key or an unparsable value all
     * give false.
     */
    static boolean isRotatedSideways(String src) {

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(src);
            String degreesString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            retriever.release();
            if (degreesString != null) {
                if (Integer.parseInt(degreesString) == 90 || Integer.parseInt(degreesString) == 270)
                    return true;
                else
                    return false;
            } else return false;
        } catch (Exception ex) {
            return false;
        }
    }

    // Rethrows any throwable, including checked ones from release(), without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
