package com.lanbetec.photoviwer.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gallery settings. Sort types: 1 name A-Z, 2 name Z-A, 3 size large first, 4 size small first,
 * 5 date newest first (the default), 6 date oldest first.
 */
public class PreferencesManager {

    private static final String PREF_NAME = "gallery_prefs";
    private static final String KEY_SORT_TYPE = "sort_type";
    private static final String KEY_FAVOURITE_LIST = "favourite_list";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveToSortType(Context context, int sortType) {
        prefs(context).edit().putInt(KEY_SORT_TYPE, sortType).apply();
    }

    public static int getSortType(Context context) {
        return prefs(context).getInt(KEY_SORT_TYPE, 5);
    }

    /**
     * Paths marked favourite, or null when none were ever saved.
     */
    public static ArrayList<String> getFavouriteList(Context context) {
        String json = prefs(context).getString(KEY_FAVOURITE_LIST, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }
}
