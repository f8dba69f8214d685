package com.lanbetec.photoviwer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import host.FileServer;
import host.MediaProvider;

/**
 * The Android host's side for tests and the run command: the media provider, the user's
 * permissions and consent, the device's media files, clip metadata and the remote hosts.
 */
public final class Host {

    private Host() {
    }

    /** Call in @Before: clean emulated storage, media provider on "media", the manifest's permissions granted. */
    public static void start() {
        // as on a device: .../storage/emulated/0, holding the public folders (DCIM, Pictures, ...)
        java.nio.file.Path device = RuntimeEnvironment.getTempDirectory().createIfNotExists("device").resolve("storage/emulated/0");
        ShadowEnvironment.setExternalStorageDirectory(device);
        ShadowEnvironment.setExternalStoragePublicDirectory(device);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = storage();
        deleteTree(root);
        root.mkdirs();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        // an installed app has a native library folder, whose ABI the video editors read
        app.getApplicationInfo().nativeLibraryDir = "/data/app/" + app.getPackageName() + "/lib/arm64";
        try {
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(asked);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The emulated external storage root (Environment.getExternalStorageDirectory()). */
    public static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /** A solid-colour JPEG (color as 0xRRGGBB) of w x h at relPath under storage. */
    public static File photo(String relPath, int color, int w, int h) {
        File f = file(relPath);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(color & 0xFFFFFF));
        g.fillRect(0, 0, w, h);
        g.dispose();
        try {
            ImageIO.write(img, "jpg", f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return f;
    }

    /**
     * An mp4 of the given length (ffmpeg's lavfi test picture, plus a sine tone if audio) at relPath
     * under storage. Its real duration and size, read back with ffprobe, are told to Robolectric's
     * MediaPlayer and MediaMetadataRetriever, for its path, file Uri and MediaStore Uris.
     */
    public static File clip(String relPath, int seconds, boolean audio) {
        File f = file(relPath);
        String src = "testsrc=duration=" + seconds + ":size=320x240:rate=10";
        String sine = "sine=frequency=440:duration=" + seconds;
        if (audio) {
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", src, "-f", "lavfi", "-i", sine,
                    "-c:v", "mpeg4", "-c:a", "aac", "-shortest", f.getPath());
        } else {
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", src, "-c:v", "mpeg4", f.getPath());
        }
        probe(f);
        return f;
    }

    /**
     * Tells Robolectric's MediaPlayer and MediaMetadataRetriever what a device's extractor would
     * know of a clip or song under storage: its duration and size as ffprobe reads them, for its
     * path, its file Uri and its MediaStore Uris.
     */
    static void probe(File f) {
        String path = f.getAbsolutePath();
        int ms = 0;
        boolean video = false;
        boolean audio = false;
        for (String line : run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type,width,height",
                "-of", "default=noprint_wrappers=1", path).split("\n")) {
            String[] kv = line.trim().split("=", 2);
            if (kv.length < 2 || kv[1].equals("N/A")) {
                continue;
            }
            if (kv[0].equals("duration")) {
                ms = (int) Math.round(Double.parseDouble(kv[1]) * 1000);
            } else if (kv[0].equals("codec_type")) {
                video |= kv[1].equals("video");
                audio |= kv[1].equals("audio");
            } else if (kv[0].equals("width") || kv[0].equals("height")) {
                ShadowMediaMetadataRetriever.addMetadata(path, kv[0].equals("width")
                        ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, kv[1]);
            }
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        if (video) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        }
        if (audio) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(f)), info);
        try (Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (c != null && c.moveToFirst()) {
                Uri[] collections = {MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Files.getContentUri("external")};
                for (Uri collection : collections) {
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ContentUris.withAppendedId(collection, c.getLong(0))), info);
                }
            }
        }
    }

    /**
     * Serves dir, laid out as host/path, for every http://host/path URL (through the JVM's HTTP
     * proxy setting), in place of the remote hosts. Returns the server's port.
     */
    public static int serve(File dir) {
        try {
            return FileServer.serve(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The user accepts the MediaStore write/delete request the activity started last: the host
     * carries it out, then the activity gets RESULT_OK under that request code.
     */
    public static void consent(Activity a) {
        ShadowActivity.IntentSenderRequest request = shadowOf(a).getLastIntentSenderRequest();
        PendingIntent pi = ((RoboIntentSender) request.intentSender).getPendingIntent();
        Intent asked = shadowOf(pi).getSavedIntent();
        a.getContentResolver().call(MediaStore.AUTHORITY, MediaProvider.CONSENT, null, asked.getExtras());
        shadowOf(a).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
    }

    private static String run(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            byte[] out = readAll(p.getInputStream());
            if (p.waitFor() != 0) {
                throw new IllegalStateException(String.join(" ", command) + ": " + new String(out, StandardCharsets.UTF_8));
            }
            return new String(out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static File file(String relPath) {
        File f = new File(storage(), relPath);
        f.getParentFile().mkdirs();
        return f;
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
