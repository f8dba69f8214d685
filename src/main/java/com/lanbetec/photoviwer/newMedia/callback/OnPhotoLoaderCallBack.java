/*
 * Queries external-storage images and turns the finished cursor into two views of the same
 * PhotoItem objects. One is a list of folders keyed by bucket id, each holding its own items. The
 * other is a flat list of all items in cursor order. The total byte size is summed along the way,
 * and everything is passed to onResult as a single PhotoResult. The cursor's row order follows
 * getSortOrderSql, and it decides both the order of items and which image becomes each folder's
 * cover.
 */
package com.lanbetec.photoviwer.newMedia.callback;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.Loader;

import com.lanbetec.photoviwer.newMedia.bean.PhotoFolder;
import com.lanbetec.photoviwer.newMedia.bean.PhotoItem;
import com.lanbetec.photoviwer.newMedia.bean.PhotoResult;

import java.util.ArrayList;
import java.util.List;

public abstract class OnPhotoLoaderCallBack extends BaseLoaderCallBack<PhotoResult> {

    public OnPhotoLoaderCallBack() {
    }



    @Override
    public void onLoadFinish(Loader<Cursor> loader, Cursor cursor) {

        List<PhotoFolder> photoFolders = new ArrayList<>();
        List<PhotoItem> photoItems = new ArrayList<>();

        // A null cursor yields empty lists through the two-value PhotoResult constructor, so no
        // total size is passed in that case.
        if (cursor == null) {
            onResult(new PhotoResult(photoFolders,photoItems));
            return;
        }

        long totalImageSize=0;

        while (cursor.moveToNext()) {
            //查询数据
            String parentPathKey = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
            String parentPathValue = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

            //图片id
            int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            //图片名
            String imageName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            // 获取文件大小
            long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
            //图片路径
            String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            // 获取文件上次修改的时间
            long lastModify = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));



            PhotoFolder photoFolder = new PhotoFolder();
            photoFolder.setId(parentPathKey);
            photoFolder.setName(parentPathValue);
            PhotoItem photoItem = new PhotoItem(imageId, imageName, imagePath, fileSize,lastModify);


            // The lookup goes through PhotoFolder.equals, so whether rows merge into one folder
            // depends on how that method compares. contains and indexOf both scan the list, which
            // makes each row cost linear time in the number of folders found so far.
            if (photoFolders.contains(photoFolder)) {
                PhotoFolder folder = photoFolders.get(photoFolders.indexOf(photoFolder));
                folder.addItem(photoItem);
            }else {
                // Only a bucket's first row sets the cover. With sort type 3, for example, that is
                // the most recently modified image in the folder.
                photoFolder.setCover(imagePath);
                photoFolder.addItem(photoItem);

                photoFolders.add(photoFolder);
            }

            photoItems.add(photoItem);

            totalImageSize+=fileSize;

        }


        onResult(new PhotoResult(photoFolders,photoItems,totalImageSize));

    }



    @Override
    public String[] getSelectProjection() {
        // This projection lists every column that onLoadFinish reads. Dropping one makes
        // getColumnIndexOrThrow throw for each load.
        return new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_MODIFIED,
        };
    }

    @Override
    public Uri getQueryUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
