package com.welvatia.module;

/**
 * An ad that the loading screen starts, and that reports to it.
 */
public interface LoadingListener {

    /**
     * addListener calls this before adsStart; the ad reports back through the listener given here.
     */
    void setAdsListener(AdsListener listener);

    void adsStart();
}
