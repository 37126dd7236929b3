/*
 * Stand-in for Umeng analytics and online config, a service that can't be had here. Online
 * parameters come from the local SharedPreferences file ONLINE_CONFIG in place of the server;
 * events, with their fields, and errors go to the log under the tag TAG.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MobclickAgent {

    public static final String ONLINE_CONFIG = "umeng_online_config";
    public static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    public static void updateOnlineConfig(Context context) {
        // The local store is always current: there is nothing to fetch.
    }

    /**
     * Only logs; the real agent sends events to its server.
     */
    public static void onEvent(Context context, String eventId, HashMap<String, String> fields) {
        Log.i(TAG, "event " + eventId + " " + fields);
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void reportError(Context context, String error) {
        Log.e(TAG, "error " + error);
    }
}
