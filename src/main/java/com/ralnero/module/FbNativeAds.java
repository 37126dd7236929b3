/*
 * Loads a Facebook native ad when adsStart is called. On success it fills an inflated layout with
 * the ad's title, body and call-to-action text and hands it to the listener's adsLoad, where
 * BaseLoading cancels its timeout and shows it fullscreen. A load error goes to adsError instead.
 * adsStop releases the ad, and setAdsListener must be called before adsStart because both
 * callbacks use the listener.
 */
package com.ralnero.module;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.welvatia.module.AdsListener;
import com.welvatia.module.LoadingListener;

/**
 * A fullscreen native ad: once it loads, its view goes to the listener's adsLoad.
 */
public class FbNativeAds implements LoadingListener, AdListener {

    private Context mContext;
    private String mPlacementId;
    private NativeAd mNativeAd;
    private AdsListener mAdsListener;
    /**
     * Set on the first successful load and never cleared, not even by adsStop.
     */
    private boolean mLoaded = false;

    public FbNativeAds(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    @Override
    public void setAdsListener(AdsListener listener) {
        mAdsListener = listener;
    }

    @Override
    public void adsStart() {
        mNativeAd = new NativeAd(mContext, mPlacementId);
        mNativeAd.setAdListener(this);
        mNativeAd.loadAd();
    }

    /** Whether an ad loaded. */
    public boolean getStatus() {
        return mLoaded;
    }

    public void adsStop() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            // Cleared so that a second adsStop does nothing.
            mNativeAd = null;
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        mLoaded = true;
        // Inflated with no parent; the listener attaches it to its own container.
        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.native_ads_layout, null);
        ((TextView) view.findViewById(R.id.native_ad_title)).setText(mNativeAd.getAdTitle());
        ((TextView) view.findViewById(R.id.native_ad_content)).setText(mNativeAd.getAdBody());
        ((TextView) view.findViewById(R.id.native_ad_call_to_action)).setText(mNativeAd.getAdCallToAction());
        mAdsListener.adsLoad(view);
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Log.e("FbNativeAds", "onError " + error.getErrorMessage());
        mAdsListener.adsError();
    }
}
