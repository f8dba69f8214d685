/*
 * Turns media files into MediaStore content Uris and launches the Android 11 consent dialogs for
 * renaming, restoring, deleting, trashing, moving to the vault, copying and moving them. One
 * constructor takes a single file and a new name for rename; the other takes a list of
 * RecycleModel for the batch methods, which skip any model whose file is gone. Each request is
 * started with startIntentSenderForResult under one of the request codes below, so the user's
 * answer returns to the activity's onActivityResult carrying that code. Static helpers convert
 * between paths, ids and Uris, and fold a whole path into one hidden file name and back.
 */
package com.lanbetec.photoviwer.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.lanbetec.photoviwer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaUtils {

    /**
     * Request codes for startIntentSenderForResult; all seven values differ, so the activity can
     * tell which operation a returned consent belongs to.
     */
    public static final int S_MEDIA_TRASH_FLAG = 101;
    public static final int S_MEDIA_RENAME_FLAG = 20000;
    public static final int S_MEDIA_RESTORE_FLAG = 20010;
    public static final int S_MEDIA_DELETE_FLAG = 20100;
    public static final int S_MEDIA_VAULT_FLAG = 10111;
    public static final int S_MEDIA_COPY_FLAG = 21000;
    public static final int S_MEDIA_MOVE_FLAG = 21100;
    /**
     * Supplies the content resolver and launches every consent request.
     */
    private Activity activity;
    private File inputFile;
    private String newName;
    /**
     * Starts empty, so an object made by the rename constructor still has a list; only the batch
     * constructor fills it.
     */
    private ArrayList<RecycleModel> recycleModels = new ArrayList<>();
    private boolean isImage;

    /**
     * Used for renaming a single file. isImage true means an image and false means a video, as
     * in getUri.
     */
    public MediaUtils(Activity activity, File inputFile, String newName, boolean isImage) {
        this.activity = activity;
        this.inputFile = inputFile;
        this.newName = newName;
        this.isImage = isImage;
    }

    /**
     * Used for the batch methods. The list is kept by reference, not copied, so changes made to it
     * before a method runs are seen. In each model getType() == 0 marks an image and any other
     * value a video.
     */
    public MediaUtils(Activity activity, ArrayList<RecycleModel> recycleModels) {
        this.activity = activity;
        this.recycleModels = recycleModels;
    }

    /**
     * Renames inputFile to newName, keeping its extension. Below Android 11 the file is renamed in
     * place; on Android 11 and above nothing is renamed here, and only write consent for the
     * file's Uri is requested under S_MEDIA_RENAME_FLAG.
     */
    public void fileRenameonAndroid11() {
        File parent = inputFile.getParentFile();
        // The extension keeps its dot. For example, "/a/b/pic.jpg" gives ".jpg", so renamed becomes
        // "/a/b/<newName>.jpg".
        String endName = inputFile.getAbsolutePath().substring(inputFile.getAbsolutePath().lastIndexOf("."));

        File renamed = new File(parent.getAbsolutePath(), newName + endName);
        Log.e("Tag", "file2   " + renamed.getAbsolutePath());

        if (inputFile.exists()) {
            int version = Build.VERSION.SDK_INT;
            // renamed is used only below Android 11; this branch looks up the Uri by the old path.
            if (version >= Build.VERSION_CODES.R) {//Android 11 And above
                List<Uri> uriList = new ArrayList<>();
                Uri uri = getUri(inputFile.getAbsolutePath(), activity, isImage);
                // A file the media store has not indexed has no Uri to ask for, so the rename fails.
                if (uri == null) {
                    Toast.makeText(activity, activity.getString(R.string.rename_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
                uriList.add(uri);
                try {
                    // createWriteRequest exists only from API 30, which the version check above
                    // ensures.
                    PendingIntent pendingIntent = MediaStore.createWriteRequest(activity.getContentResolver(), uriList);
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), S_MEDIA_RENAME_FLAG, null, 0, 0, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            } else if (inputFile.renameTo(renamed)) {
                // The MediaStore row for the old path is removed so its stale entry disappears. No
                // row is added here for renamed.
                activity.getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{inputFile.getAbsolutePath()});

            } else {
                Toast.makeText(activity, activity.getString(R.string.rename_fail), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.rename_file_not_exist), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests write consent for each model's stored media id under S_MEDIA_RESTORE_FLAG. Unlike
     * rename, this and the other batch methods have no version check, so callers must run them
     * only on Android 11 or above, where these MediaStore requests exist.
     */
    public void fileRestoreonAndroid11() {

        List<Uri> uriList = new ArrayList<>();

        // Models whose file no longer exists are skipped, so the request can cover fewer items
        // than the list. The Uri is built from the stored id with no query, so a stale id still
        // goes into the request.
        for (int i = 0; i < recycleModels.size(); i++) {
            File f = new File(recycleModels.get(i).getPath());
            if (f.exists()) {
                uriList.add(MediaUtils.getMediaUriFromId(String.valueOf(recycleModels.get(i).getMedia_id()), recycleModels.get(i).getType() == 0));
            }
        }
        PendingIntent restore = null;
        try {
            restore = MediaStore.createWriteRequest(activity.getContentResolver(), uriList);
            activity.startIntentSenderForResult(restore.getIntentSender(), S_MEDIA_RESTORE_FLAG, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to confirm permanent deletion of the listed items; the reply comes back under
     * S_MEDIA_DELETE_FLAG.
     */
    public void fileDELETEonAndroid11() {
        List<Uri> uriList = new ArrayList<>();

        for (int i = 0; i < recycleModels.size(); i++) {
            File f = new File(recycleModels.get(i).getPath());
            if (f.exists()) {
                uriList.add(MediaUtils.getMediaUriFromId(String.valueOf(recycleModels.get(i).getMedia_id()), recycleModels.get(i).getType() == 0));
            }
        }
        PendingIntent delete = null;
        try {
            delete = MediaStore.createDeleteRequest(activity.getContentResolver(), uriList);
            activity.startIntentSenderForResult(delete.getIntentSender(), S_MEDIA_DELETE_FLAG, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to move the listed items to the system trash; the reply comes back under
     * S_MEDIA_TRASH_FLAG.
     */
    public void fileTRASHonAndroid11() {
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < recycleModels.size(); i++) {
            File f = new File(recycleModels.get(i).getPath());
            if (f.exists()) {
                uriList.add(MediaUtils.getMediaUriFromId(String.valueOf(recycleModels.get(i).getMedia_id()), recycleModels.get(i).getType() == 0));
            }
        }

        PendingIntent trash = null;
        try {
            // The true argument requests trashing; false would request taking items out of the
            // trash.
            trash = MediaStore.createTrashRequest(activity.getContentResolver(), uriList, true);
            activity.startIntentSenderForResult(trash.getIntentSender(), S_MEDIA_TRASH_FLAG, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only asks for write access. The vault step follows once the result arrives with
     * S_MEDIA_VAULT_FLAG.
     */
    public void fileVaultonAndroid11() {
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < recycleModels.size(); i++) {
            File f = new File(recycleModels.get(i).getPath());
            if (f.exists()) {
                uriList.add(MediaUtils.getMediaUriFromId(String.valueOf(recycleModels.get(i).getMedia_id()), recycleModels.get(i).getType() == 0));
            }
        }

        PendingIntent vault = null;
        try {
            vault = MediaStore.createWriteRequest(activity.getContentResolver(), uriList);
            activity.startIntentSenderForResult(vault.getIntentSender(), S_MEDIA_VAULT_FLAG, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests write consent under S_MEDIA_COPY_FLAG. Unlike the other batch methods, it finds
     * each Uri by querying the file's current path, so the stored media id is not used.
     */
    public void fileCopyonAndroid11() {
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < recycleModels.size(); i++) {
            File f = new File(recycleModels.get(i).getPath());
            if (f.exists()) {
                // A file the media store has not indexed has no Uri and is left out of the request.
                Uri uri = MediaUtils.getUri(f.getAbsolutePath(), activity, recycleModels.get(i).getType() == 0);
                if (uri != null) {
                    uriList.add(uri);
                }
            }
        }

        PendingIntent copy = null;
        try {
            copy = MediaStore.createWriteRequest(activity.getContentResolver(), uriList);
            activity.startIntentSenderForResult(copy.getIntentSender(), S_MEDIA_COPY_FLAG, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests write consent under S_MEDIA_MOVE_FLAG, building Uris from stored ids as restore and
     * vault do.
     */
    public void fileMOVEonAndroid11() {
        List<Uri> uriList = new ArrayList<>();
        for (int i = 0; i < recycleModels.size(); i++) {
            File f = new File(recycleModels.get(i).getPath());
            if (f.exists()) {
                uriList.add(MediaUtils.getMediaUriFromId(String.valueOf(recycleModels.get(i).getMedia_id()), recycleModels.get(i).getType() == 0));
            }
        }

        PendingIntent move = null;
        try {
            move = MediaStore.createWriteRequest(activity.getContentResolver(), uriList);
            activity.startIntentSenderForResult(move.getIntentSender(), S_MEDIA_MOVE_FLAG, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact DATA match. isImage true searches Images and false searches Video. Returns null when the
     * cursor is null or no row matches.
     */
    public static Uri getUri(String path, Context context, boolean isImage) {
        if (isImage) {
            Uri uri;
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            // Only the first matching row counts. Its id is read as an int and appended as text,
            // so id 42 gives the images collection Uri ending in /42.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + "");
            return uri;
        }
        Uri uri;
        // The same lookup in the Video collection, used whenever isImage is false.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        cursor.close();
        uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id + "");
        return uri;
    }

    /**
     * Exact DATA match in the Audio collection. Returns null when the cursor is null or no row
     * matches; otherwise returns the first matching row's Uri.
     */
    public static Uri getUriAudio(String path, Context context) {
        Uri uri = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=? ", new String[]{path}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id + "");
        }

        return uri;
    }

    /**
     * No query is made, so the id is not checked. For example, "42" with isImage true gives the
     * images collection Uri ending in /42.
     */
    public static Uri getMediaUriFromId(String id, boolean isImage) {
        Uri uri;
        if (isImage) {
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id + "");
        } else {
            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id + "");
        }

        return uri;
    }

    public static Uri getMediaUriFromId1(String id) {
        Uri uri;
        uri = MediaStore.Files.getContentUri("external");

        return uri;
    }

    /**
     * Reverse of getUri: looks up the DATA path of the row with this _ID in Images or Video.
     * Returns null when the cursor is null or no row has that id.
     */
    public static String getMediaPathFromMediaID(long mediaID, Context context, boolean isImage) {
        String filePath = null;
        if (isImage) {
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA}, MediaStore.MediaColumns._ID + "=? ", new String[]{String.valueOf(mediaID)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
        } else {
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.VideoColumns.DATA}, MediaStore.MediaColumns._ID + "=? ", new String[]{String.valueOf(mediaID)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
            }
        }

        return filePath;
    }

    /**
     * Folds a full path into one file name. The parent's slashes become $, the parent is wrapped
     * in parentheses, and it is followed by the name with (, ), $ and / removed. For example,
     * "/storage/pics/a(1).jpg" gives "($storage$pics)a1.jpg".
     */
    public static String replaceHideName(String fullpath) {
        File mFile = new File(fullpath);
        String namestr = mFile.getName().replace("(", "").replace(")", "")
                .replace("$", "").replace("/", "");
        String pathStr = "(" + mFile.getParentFile().getAbsolutePath().replace("/", "$") + ")" + namestr;
        return pathStr;
    }

    /**
     * Undoes replaceHideName: ( is dropped, ) becomes / and every $ becomes /, so
     * "($storage$pics)a1.jpg" gives "/storage/pics/a1.jpg". The characters removed from the name
     * are not restored, and a parent path holding (, ) or $ does not come back unchanged.
     */
    public static String replaceUnhideName(String fullpath) {
        String endName = fullpath.replace("(", "").replace(")", "/").replace("$", "/");
        return endName;
    }

}
