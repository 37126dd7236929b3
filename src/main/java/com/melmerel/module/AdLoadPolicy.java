package com.melmerel.module;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether ads may load again: the interval must have passed since the load time stored under the
 * name. The time lasts from one launch to the next.
 */
public class AdLoadPolicy {

    private static final String PREFS = "ad_load_policy";

    private SharedPreferences mPrefs;
    private String mName;
    private long mInterval;

    public AdLoadPolicy(Context context, String name, long interval) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mName = name;
        mInterval = interval;
    }

    public boolean isNeedLoadAds() {
        // A name never stored always allows a load. With interval 60000 and a load stored at t,
        // loading is allowed from t + 60000 on.
        return !mPrefs.contains(mName)
                || System.currentTimeMillis() - mPrefs.getLong(mName, 0) >= mInterval;
    }

    /**
     * Call after ads load, so the interval counts from this moment.
     */
    public void setNewLoadTime() {
        mPrefs.edit().putLong(mName, System.currentTimeMillis()).commit();
    }

    public void setLoadInterval(long interval) {
        mInterval = interval;
    }
}
