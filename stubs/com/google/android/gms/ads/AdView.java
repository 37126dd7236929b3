/*
 * Stand-in for Google Mobile Ads, an ad service that can't be had here: a banner view. loadAd
 * answers later on the main thread: onAdLoaded for a non-empty ad unit id, otherwise
 * onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

public class AdView extends TextView {

    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        // BANNER is the only size here, and the view wraps its text.
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * Unset id fails via listener; the real view throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAdUnitId)) {
                    if (mAdListener != null) {
                        mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                setText("Ad " + mAdUnitId);
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }
}
