package com.lanbetec.photoviwer.Dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lanbetec.photoviwer.CollageMaker.utils.Constants;

/**
 * AdMob banner, preloaded interstitial and native ads, with the unit ids of Constants. A container
 * stays hidden until its ad fills; screens go on whether or not an ad ever comes.
 */
public class GoogleAds {

    private static InterstitialAd preloadFullAd;

    public static void bannerAdLoadGoogle(Activity activity, LinearLayout layout) {
        if (!Constants.ADS_STATUS) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constants.ADS_ADMOB_BANNER_ID);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }
        });
        layout.removeAllViews();
        layout.addView(adView);
        layout.setVisibility(View.GONE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts loading the interstitial that getpreloadFullAds hands out.
     */
    public static void loadpreloadFullAds(Activity activity) {
        if (!Constants.ADS_STATUS) {
            return;
        }
        preloadFullAd = new InterstitialAd(activity);
        preloadFullAd.setAdUnitId(Constants.ADS_ADMOB_FULLSCREEN_ID);
        preloadFullAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The last preloaded interstitial, or null; callers show it only once isLoaded().
     */
    public static InterstitialAd getpreloadFullAds(Activity activity) {
        return preloadFullAd;
    }

    /**
     * Loads a native ad into layout: headline, and with large also its media.
     */
    public static void showGoogleNativeAds(Activity activity, LinearLayout layout, boolean large) {
        layout.setVisibility(View.GONE);
        if (!Constants.ADS_STATUS) {
            return;
        }
        new AdLoader.Builder(activity, Constants.ADS_ADMOB_NATIVE_ID).forUnifiedNativeAd(nativeAd -> {
            UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            TextView headline = new TextView(activity);
            headline.setText(nativeAd.getHeadline());
            content.addView(headline);
            adView.setHeadlineView(headline);
            if (large) {
                MediaView mediaView = new MediaView(activity);
                content.addView(mediaView);
                adView.setMediaView(mediaView);
            }
            adView.addView(content);
            adView.setNativeAd(nativeAd);
            layout.removeAllViews();
            layout.addView(adView);
            layout.setVisibility(View.VISIBLE);
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
