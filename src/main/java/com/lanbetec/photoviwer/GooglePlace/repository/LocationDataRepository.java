/*
 * Holds the process-wide repository created by init. setDataSource queues a load on one worker
 * thread. The load scans every image in MediaStore, keeps those whose modified time and parent
 * folder name match, reads their EXIF position through geoDegree and posts the list to the
 * LiveData. As a side effect, the load also sets mPath on the worker thread.
 */
package com.lanbetec.photoviwer.GooglePlace.repository;

import android.app.Application;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanbetec.photoviwer.GooglePlace.geoDegree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The photos of the chosen folders and dates that carry a GPS position in their EXIF, for the
 * Places map. They are read on a worker thread and published through getLocations().
 */
public class LocationDataRepository {
    /** A geotagged photo of the last load (the Places tile's cover), or null. */
    public static String mPath;
    private static LocationDataRepository sInstance;

    private final Application mApplication;
    /**
     * One thread runs loads one at a time, in the order requested.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<List<PhotoLocation>> mLocations = new MutableLiveData<>();

    private LocationDataRepository(Application application) {
        mApplication = application;
    }

    /**
     * Synchronized so that first calls from several threads create only one instance. Later calls
     * ignore their argument and return the existing repository.
     */
    public static synchronized LocationDataRepository init(Application application) {
        if (sInstance == null) {
            sInstance = new LocationDataRepository(application);
        }
        return sInstance;
    }

    /** Photos last modified between the two dates, in the folders named. The location history is not read. */
    public void setDataSource(long startMillis, long endMillis, Uri locationHistory, List<String> folders) {
        // postValue, because the load runs off the main thread. If loads finish close together,
        // observers may see only the last posted list.
        mExecutor.execute(() -> mLocations.postValue(load(startMillis, endMillis, folders)));
    }

    public LiveData<List<PhotoLocation>> getLocations() {
        return mLocations;
    }

    private List<PhotoLocation> load(long startMillis, long endMillis, List<String> folders) {
        List<PhotoLocation> photos = new ArrayList<>();
        try (Cursor cursor = mApplication.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // The date used is the file's last-modified time, and both bounds are inclusive.
                long date = file.lastModified();
                // A folder matches by its bare parent name, exactly and case-sensitively, so
                // same-named folders in different places all match.
                if (date < startMillis || date > endMillis || !folders.contains(file.getParentFile().getName())) {
                    continue;
                }
                // A file whose EXIF cannot be read is logged and skipped, and the scan goes on.
                try {
                    geoDegree geo = new geoDegree(new ExifInterface(file.getPath()));
                    if (geo.isValid()) {
                        // The E6 values are divided by 1e6, so 48856600 becomes 48.8566 degrees.
                        photos.add(new PhotoLocation(file.getPath(), geo.getLatitudeE6() / 1e6, geo.getLongitudeE6() / 1e6));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!photos.isEmpty()) {
            // Only set when some photo was found, so an empty load leaves the previous path in
            // place.
            mPath = photos.get(0).path;
        }
        return photos;
    }

    public static class PhotoLocation {
        public final String path;
        public final double latitude;
        public final double longitude;

        PhotoLocation(String path, double latitude, double longitude) {
            this.path = path;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
