package com.lanbetec.photoviwer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = storage();
        deleteTree(root);
        root.mkdirs();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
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
