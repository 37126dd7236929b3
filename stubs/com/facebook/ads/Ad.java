/*
 * Stand-in for Facebook Audience Network, an ad service that can't be had here: an ad. loadAd
 * answers later on the main thread, after LOAD_DELAY_MS as a network would: for a non-empty
 * placement id, an ad whose content comes from that id; otherwise an error. A destroyed ad
 * reports nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class Ad {

    public static final long LOAD_DELAY_MS = 1000;

    protected final Context mContext;
    private final String mPlacementId;
    private AdListener mListener;
    private boolean mDestroyed;

    protected Ad(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    protected void setListener(AdListener listener) {
        mListener = listener;
    }

    protected AdListener getListener() {
        return mDestroyed ? null : mListener;
    }

    /**
     * Always answers after a fixed second without a network, unlike the real SDK.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdListener listener = getListener();
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(mPlacementId)) {
                    listener.onError(Ad.this, new AdError(1001, "No fill"));
                } else {
                    listener.onAdLoaded(Ad.this);
                }
            }
        }, LOAD_DELAY_MS);
    }

    public String getAdTitle() {
        return "Ad " + mPlacementId;
    }

    public String getAdBody() {
        return "Sponsored content for placement " + mPlacementId;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
