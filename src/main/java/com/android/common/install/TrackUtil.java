/*
 * Keeps one shared instance over a private preferences file whose keys are package names and whose
 * values are strings. setContext must run before any other call, since each read and write goes
 * through the stored context. UpdateVersion.install writes "install:<millis>" under a package, and
 * removeKey ends its tracking.
 */
package com.android.common.install;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * The packages that the app sent the user to install, each kept until its install is reported.
 */
public class TrackUtil {

    private static final String PREFS = "install_track";
    private static TrackUtil sInstance;
    private Context mContext;

    public static synchronized TrackUtil getInstance() {
        if (sInstance == null) {
            sInstance = new TrackUtil();
        }
        return sInstance;
    }

    /**
     * Stores the application context, not the caller's, as the instance outlives any one screen.
     */
    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Set<String> getAllKeys() {
        return getPrefs().getAll().keySet();
    }

    public String getValueForKey(String key) {
        return getPrefs().getString(key, null);
    }

    public void setValueForKey(String key, String value) {
        // commit writes to disk before it returns.
        getPrefs().edit().putString(key, value).commit();
    }

    public void removeKey(String key) {
        getPrefs().edit().remove(key).commit();
    }
}
