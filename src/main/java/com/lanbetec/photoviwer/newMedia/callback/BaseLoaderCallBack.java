/*
 * Fixes the MediaStore selection and sort order that loader callbacks returning a result of type T
 * use. Subclasses still supply the projection, the query Uri and onResult.
 */
package com.lanbetec.photoviwer.newMedia.callback;

import android.provider.MediaStore;

public abstract class BaseLoaderCallBack<T> extends OnLoaderCallBack  {

    public abstract void onResult(T t);

    @Override
    public String[] getSelectionsArgs() {
        return new String[]{"0"};
    }

    @Override
    public String getSelections() {
        // Together with the argument "0" this keeps only rows whose size is above zero, so empty
        // entries never reach onLoadFinish.
        return MediaStore.MediaColumns.SIZE + ">?";
    }

    @Override
    public String getSortOrderSql(int sortType) {

        // 0 and 1 sort by title, 2 and 3 by modification time, 4 by size ascending. Any other
        // value, such as 5 or -1, falls through to size descending.
        if (sortType == 0) {
            return MediaStore.Images.ImageColumns.TITLE + " ASC";
        } else if (sortType == 1) {
            return MediaStore.Images.ImageColumns.TITLE + " DESC";
        } else if (sortType == 2) {
            return MediaStore.Images.ImageColumns.DATE_MODIFIED + " ASC";
        } else if (sortType == 3) {
            return MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";
        } else if (sortType == 4) {
            return MediaStore.Images.ImageColumns.SIZE+" ASC";
        }
        return MediaStore.Images.ImageColumns.SIZE+" DESC";
    }

}
