package com.lanbetec.photoviwer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.lanbetec.photoviwer.Retrofit.Model.AdsModel;
import com.lanbetec.photoviwer.model.UpdateModel;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds process-wide models and the instance set in onCreate.
 */
public class MyApplication extends Application implements Configuration.Provider {

    public static AdsModel sadsModel;
    private static MyApplication sInstance;
    public static UpdateModel updateModel;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        FirebaseAnalytics.getInstance(this);
        // started at launch, as the library's start-up provider would, since callers use WorkManager.getInstance()
        WorkManager.getInstance(this);
        sInstance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Application getInstance() {
        return sInstance;
    }

    // WorkManager starts on first use with this configuration, as its library's manifest would start it;
    // the app runs in its default process, named after the package
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Stored in the "Sortby" preferences file under "Sorting"; reads default to 2 when nothing was
     * saved.
     */
    public static void setSortingPreference(Activity activity, int preference) {
        SharedPreferences settings = activity.getSharedPreferences("Sortby",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Sorting", preference).apply();
    }

    public static int getSortingPreference(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences("Sortby",
                Context.MODE_PRIVATE);
        return settings.getInt("Sorting", 2);
    }

    /**
     * Each movieUrl names its own preferences file, with its slashes written as %2F since a file
     * name cannot hold them, so settings are kept per movie; language defaults to -1 and subtitle
     * to an empty string when unset.
     */
    public static void setMovieLanguagePreference(Activity activity, String movieUrl, int preference) {
        SharedPreferences settings = activity.getSharedPreferences(movieUrl.replace("/", "%2F"),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Language", preference).apply();
    }

    public static int getMovieLanguagePreference(Activity activity, String movieUrl) {
        SharedPreferences settings = activity.getSharedPreferences(movieUrl.replace("/", "%2F"),
                Context.MODE_PRIVATE);
        return settings.getInt("Language", -1);
    }


    public static void setMovieSubTitlePreference(Activity activity, String movieUrl, String preference) {
        SharedPreferences settings = activity.getSharedPreferences(movieUrl.replace("/", "%2F"),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("SubTitle", preference).apply();
    }

    public static String getMovieSubTitlePreference(Activity activity, String movieUrl) {
        SharedPreferences settings = activity.getSharedPreferences(movieUrl.replace("/", "%2F"),
                Context.MODE_PRIVATE);
        return settings.getString("SubTitle", "");
    }

}
