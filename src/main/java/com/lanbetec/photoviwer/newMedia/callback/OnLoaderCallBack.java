/*
 * Base for the loader callbacks. Subclasses must handle a finished cursor, and a loader reset does
 * nothing unless they override it.
 */
package com.lanbetec.photoviwer.newMedia.callback;

import android.database.Cursor;

import androidx.loader.content.Loader;

import com.lanbetec.photoviwer.newMedia.inter.ILoader;

public abstract class OnLoaderCallBack implements ILoader {
    public abstract void onLoadFinish(Loader<Cursor> loader, Cursor data);


    public void onLoaderReset() {
        // empty impl...
    }


}
