/*
 * Stand-in for Facebook Audience Network, an ad service that can't be had here: an interstitial.
 * show() opens AudienceNetworkActivity, and closing that activity dismisses the ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd extends Ad {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        setListener(listener);
    }

    /**
     * Shows unloaded too; the real show() returns false.
     */
    public void show() {
        AudienceNetworkActivity.sShowing = this;
        Intent intent = new Intent(mContext, AudienceNetworkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    void dismissed() {
        AdListener listener = getListener();
        if (listener != null) {
            ((InterstitialAdListener) listener).onInterstitialDismissed(this);
        }
    }
}
