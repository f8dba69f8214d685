package com.lanbetec.photoviwer.newMedia.inter;

import android.net.Uri;

/**
 * What a media query asks: the columns, the table, the selection with its arguments, and the
 * order for a sort type.
 */
public interface ILoader {

    String[] getSelectProjection();

    Uri getQueryUri();

    String getSelections();

    String[] getSelectionsArgs();

    String getSortOrderSql(int sortType);
}
