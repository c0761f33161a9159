/*
 * Creates the ads for one activity. initBannerView builds the banner, and showBannerFb needs it
 * and a layout holding banner_container to attach and load it. Each interstitial getter builds a
 * new ad, starts loading it and returns at once, so the caller should show it only after it has
 * loaded.
 */
package com.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vallator.apps.stickerapp.R;

/**
 * A screen's ads: the Facebook banner in its banner_container, and new, loaded interstitials of
 * both networks for the caller to show.
 */
public class FbAdmobAdsUtils {
    // The networks' own test ids
    private static final String FB_BANNER_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    private static final String FB_INTERSTITIAL_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    private static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

    Activity activity;
    /**
     * Null until initBannerView runs; showBannerFb attaches exactly this view.
     */
    AdView adView;

    public FbAdmobAdsUtils(Activity activity) {
        this.activity = activity;
    }

    public void initBannerView() {
        adView = new AdView(activity, FB_BANNER_ID, AdSize.BANNER_HEIGHT_50);
    }

    public void showBannerFb() {
        ((ViewGroup) activity.findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd();
    }

    /**
     * Builds a new ad on each call, and none is kept here.
     */
    public InterstitialAd getInterstitialAdmobAds() {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    public com.facebook.ads.InterstitialAd getInterstitialAdsFB() {
        com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(activity, FB_INTERSTITIAL_ID);
        interstitialAd.loadAd();
        return interstitialAd;
    }
}
