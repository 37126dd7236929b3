/* Stand-in for Facebook Audience Network, an ad service that can't be had here: an interstitial's listener. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDismissed(Ad ad);
}
