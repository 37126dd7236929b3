/*
 * Loads a Facebook interstitial when the loading screen calls adsStart, and shows it as soon as
 * the load callback arrives. setAdsListener must come first, since errors and dismissal are
 * forwarded to that listener as adsError and adsClose, which BaseLoading treats as the end of
 * loading. The ad's own view is never passed to adsLoad.
 */
package com.fbinterstitial.module;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.welvatia.module.AdsListener;
import com.welvatia.module.LoadingListener;

import android.content.Context;

/**
 * A fullscreen interstitial ad, shown once it loads. Its dismissal closes the loading screen.
 */
public class PelvaRix implements LoadingListener, InterstitialAdListener {

    private Context mContext;
    private String mPlacementId;
    private InterstitialAd mInterstitialAd;
    private AdsListener mAdsListener;

    public PelvaRix(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    @Override
    public void setAdsListener(AdsListener listener) {
        mAdsListener = listener;
    }

    @Override
    public void adsStart() {
        // A new ad object on each start; a second call replaces the reference to the earlier one.
        mInterstitialAd = new InterstitialAd(mContext, mPlacementId);
        mInterstitialAd.setAdListener(this);
        mInterstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        mInterstitialAd.show();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        mAdsListener.adsError();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        mAdsListener.adsClose();
    }
}
