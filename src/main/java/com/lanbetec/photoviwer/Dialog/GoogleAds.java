package com.lanbetec.photoviwer.Dialog;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.InterstitialAd;

// Temporary copy until the core helper's GoogleAds lands on main: no ad ever fills.
public class GoogleAds {
    public static void bannerAdLoadGoogle(Activity activity, LinearLayout layout) {
    }

    public static void loadpreloadFullAds(Activity activity) {
    }

    public static InterstitialAd getpreloadFullAds(Activity activity) {
        return null;
    }
}
