/*
 * Reads every remaining row of a finished file query into a FileItem and sums their sizes along
 * the way. It then hands the items and the total to onResult as a single FileResult. The Cursor it
 * receives must contain the id, data, size, display name, MIME type and modified columns, because
 * each lookup uses getColumnIndexOrThrow. That call throws IllegalArgumentException as soon as a
 * column is missing from the projection.
 */
package com.lanbetec.photoviwer.newMedia.callback;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.loader.content.Loader;

import com.lanbetec.photoviwer.newMedia.bean.FileItem;
import com.lanbetec.photoviwer.newMedia.bean.FileProperty;
import com.lanbetec.photoviwer.newMedia.bean.FileResult;
import com.lanbetec.photoviwer.newMedia.bean.FileType;

import java.util.ArrayList;
import java.util.List;

public abstract class OnFileLoaderCallBack extends BaseFileLoaderCallBack<FileResult> {

    public OnFileLoaderCallBack() {
    }

    public OnFileLoaderCallBack(FileType fileType) {
        super(fileType);
    }

    public OnFileLoaderCallBack(FileProperty fileProperty) {
        super(fileProperty);
    }

    @Override
    public void onLoadFinish(Loader<Cursor> loader, Cursor data) {

        List<FileItem> fileItems = new ArrayList<>();

        // A long is used because the sizes of many files can exceed the int range.
        long totalFileSize = 0;

        // moveToNext walks forward from the cursor's current position, so rows before that
        // position are skipped. On an empty cursor the loop never runs and the result holds an
        // empty list with a total of 0.
        while (data.moveToNext()) {
            FileItem model = new FileItem();
            // 获取id
            int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            // 获取文件路径
            String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
            // 获取文件大小
            long fileSize = data.getLong(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
            // 获取文件名
            String fileName = data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
            String fileMime = data.getString(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
            // 获取文件上次修改的时间
            long lastModify = data.getLong(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));

            model.setId(id);
            model.setDisplayName(fileName);
            model.setPath(path);
            model.setSize(fileSize);
            model.setMime(fileMime);
            model.setModified(lastModify);
            fileItems.add(model);
            // For example, files of 100 and 250 bytes give a total of 350.
            totalFileSize += fileSize;
        }


        FileResult result = new FileResult(totalFileSize, fileItems);

        // onResult is called once per finished load, on whatever thread delivered the cursor.
        onResult(result);

    }


}
