/*
 * Sends a batch of file paths to the system media scanner over one connection, counting scan
 * callbacks so the listener hears about each file and then, once, about the whole batch.
 */
package com.lanbetec.photoviwer.helper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scans files into the media store and reports each one, then the whole batch, to the listener.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection connection;
    private final ScannerListener listener;
    private String[] paths = new String[0];
    private String mimeType;
    /**
     * Number of scan callbacks received for the current batch. Each scan call resets it to zero.
     */
    private int done;

    public MediaScanner(Context context, ScannerListener listener) {
        this.listener = listener;
        this.connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public void scan(String[] paths, String mimeType) {
        this.paths = paths;
        this.mimeType = mimeType;
        this.done = 0;
        // A live connection gets the batch at once. Otherwise connect() leads to
        // onMediaScannerConnected, which sends it.
        if (connection.isConnected()) {
            onMediaScannerConnected();
        } else {
            connection.connect();
        }
    }

    @Override
    public void onMediaScannerConnected() {
        for (String path : paths) {
            connection.scanFile(path, mimeType);
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        listener.oneComplete(path, uri);
        // When the count reaches the batch size, the connection is closed before allComplete runs.
        // An empty batch never gets here, so neither listener method is called for it.
        if (++done == paths.length) {
            connection.disconnect();
            listener.allComplete(paths);
        }
    }
}
