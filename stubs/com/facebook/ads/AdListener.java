/* Stand-in for Facebook Audience Network, an ad service that can't be had here: an ad's listener. */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);
}
