package com.welvatia.module;

import android.view.ViewGroup;

/**
 * What an ad reports to the loading screen.
 */
public interface AdsListener {

    /**
     * viewGroup may be null, in which case BaseLoading only cancels its timeout.
     */
    void adsLoad(ViewGroup viewGroup);

    void adsError();

    void adsClose();
}
