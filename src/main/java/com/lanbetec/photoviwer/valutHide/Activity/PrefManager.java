/*
 * Wraps the "prefs" shared preferences, the same file the lock screens use, to read and write the
 * first-launch flag, which reads as true until it is set.
 */
package com.lanbetec.photoviwer.valutHide.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
class PrefManager {
    private final SharedPreferences pref;

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String PREF_NAME = "prefs";

    /**
     * Created once in the constructor and reused for every write; setFirstTimeLaunch commits
     * synchronously.
     */
    private SharedPreferences.Editor editor;

    PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor=this.pref.edit();
        editor.apply();

    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean b) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, b);
        editor.commit();
    }
}
