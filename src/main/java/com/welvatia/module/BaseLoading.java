/*
 * Activity base that starts each registered ad, hears its reports through AdsListener, and ends
 * through one path. Ads must be added with addListener before startLoading, since the loop starts
 * only the listeners present at that moment. A timer calls endLoading after the given seconds
 * unless adsLoad is called first. After that, only an error or a close ends the screen, which runs
 * the after-loading callback and finishes.
 */
package com.welvatia.module;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A loading screen that starts its ads and ends, once, when an ad fails or closes, or when none
 * has shown in time.
 */
public class BaseLoading extends Activity implements AdsListener {

    public interface AfterLoadingListener {
        void afterDismissedAds();
    }

    protected Timer mTimer;
    private List<LoadingListener> mListeners = new ArrayList<LoadingListener>();
    private AfterLoadingListener mAfterLoadingListener;
    /**
     * Guards endLoading so that the callback and finish run once, even when the timeout, an error
     * and a close all arrive.
     */
    private boolean mLoadingEnded = false;

    public void addListener(LoadingListener listener) {
        mListeners.add(listener);
        listener.setAdsListener(this);
    }

    public void removeAllListener() {
        mListeners.clear();
    }

    public void setAfterLoadingListener(AfterLoadingListener listener) {
        mAfterLoadingListener = listener;
    }

    /**
     * Starts each added ad. When none has shown within the given seconds, the loading ends.
     */
    protected void startLoading(int seconds) {
        for (LoadingListener listener : mListeners) {
            listener.adsStart();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the ending is posted to the UI
                // thread, where finish and the callback run.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endLoading();
                    }
                });
            }
        }, seconds * 1000L);
    }

    @Override
    public void adsLoad(ViewGroup viewGroup) {
        // Once an ad has loaded the timeout no longer applies; the screen now waits for the ad to
        // fail or be closed.
        mTimer.cancel();
        if (viewGroup != null) {
            ViewGroup container = (ViewGroup) findViewById(R.id.loading_container);
            container.addView(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void adsError() {
        endLoading();
    }

    @Override
    public void adsClose() {
        endLoading();
    }

    private void endLoading() {
        if (mLoadingEnded) {
            return;
        }
        mLoadingEnded = true;
        mTimer.cancel();
        if (mAfterLoadingListener != null) {
            mAfterLoadingListener.afterDismissedAds();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
