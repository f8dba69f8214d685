package com.lanbetec.photoviwer.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Looks up MediaStore row ids from file paths on external storage.
 */
public class MediaId {

    /**
     * The DATA column is matched with LIKE, so % and _ in filePath act as wildcards. The _ID of
     * the first matching row is returned, or 0 when no row matches or the cursor is null.
     */
    public static long getVideoIdFromFilePath(String filePath, ContentResolver contentResolver) {

        Log.d("TAG", "Loading file " + filePath);

        // This returns us content://media/external/video/media (or something like that)
        // I pass in "external" because that's the MediaStore's name for the external
        // storage on my device (the other possibility is "internal")
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");

        Log.d("TAG", "videosUri = " + videosUri.toString());

        String[] projection = {MediaStore.Video.VideoColumns._ID};

        Cursor cursor = contentResolver.query(videosUri, projection, MediaStore.Video.VideoColumns.DATA + " LIKE ?", new String[]{filePath}, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        }

        int columnIndex = cursor.getColumnIndex(projection[0]);
        long videoId = cursor.getLong(columnIndex);

        Log.d("TAG", "Video ID is " + videoId);
        cursor.close();
        return videoId;
    }

    /**
     * Matches DATA exactly in the Files table, which holds every media type. If several rows
     * match, the last one read wins. The result is 0 when there is no match or the cursor is null.
     */
    public static long getFilePathToMediaID(String filePath, Context context) {
        long id = 0;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Images.Media.DATA; // Note: get id from file path
        String[] selectionArgs = {filePath};
        String[] projection = {MediaStore.Files.FileColumns._ID};
        String sortOrder = null; // unordered
        Cursor cursor = cr.query(uri, projection, selection + "=?", selectionArgs, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The Audio and Files _ID constants both name the "_id" column, so the value read
                // is the Files row id.
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            }
            cursor.close();
        }
        return id;
    }

}
