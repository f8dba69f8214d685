/*
 * Stand-in for the filter library's GPUMp4Composer, which re-encodes an MP4 through an OpenGL
 * filter with MediaCodec. OpenGL does not run here: start() copies the source to the destination
 * unchanged on a worker thread and reports progress, then completion or failure, to the Listener
 * from that thread, as the real composer does.
 */
package com.allafen.videoediterdemo.Filters.Lib.composer;

import com.allafen.videoediterdemo.Filters.Lib.egl.filter.Gallery_GlFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GPUMp4Composer {

    public interface Listener {
        /** @param progress 0 to 1 */
        void onProgress(double progress);

        void onCompleted();

        void onCanceled();

        void onFailed(Exception exception);
    }

    private final String srcPath;
    private final String destPath;
    private Listener listener;

    public GPUMp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    /** Ignored: the copy keeps the source's frames. */
    public GPUMp4Composer fillMode(Gallery_FillMode fillMode) {
        return this;
    }

    /** Ignored: no filter is drawn here. */
    public GPUMp4Composer filter(Gallery_GlFilter filter) {
        return this;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public GPUMp4Composer start() {
        new Thread(() -> {
            File src = new File(srcPath);
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    listener.onProgress(done / (double) Math.max(1, src.length()));
                }
            } catch (IOException e) {
                listener.onFailed(e);
                return;
            }
            listener.onCompleted();
        }, "GPUMp4Composer").start();
        return this;
    }
}
