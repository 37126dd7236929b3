/* Stand-in for Facebook Audience Network, an ad service that can't be had here: a native ad. */
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends Ad {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(AdListener listener) {
        setListener(listener);
    }

    /**
     * Fixed text, unlike served ads.
     */
    public String getAdCallToAction() {
        return "Install Now";
    }
}
