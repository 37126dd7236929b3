package com.android.common.inbuymodule;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.HashMap;

/**
 * Package checks, store pages, purchase state and analytics events shared by the app's screens.
 */
public class UpdateVersion {

    private static final String PREFS = "inbuy_update";
    private static final String KEY_PURCHASED = "purchased";
    private static final String PLAY_STORE = "com.android.vending";

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The purchase state: false unless the app was bought. Nothing in this app buys.
     */
    public static boolean getStatus(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PURCHASED, false);
    }

    /**
     * The purchase state, as getStatus gives it.
     */
    public static boolean getStatusEx(Context context) {
        return getStatus(context);
    }

    public static String getAndroidIdString(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Opens the store page of pkg, which may carry its referrer ("pkg&referrer=...").
     */
    public static void install(Context context, String pkg) {
        openStore(context, pkg);
    }

    /**
     * The Play Store app when it is installed, otherwise the browser page.
     */
    private static void openStore(Context context, String pkg) {
        boolean market = checkApkExist(context, PLAY_STORE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((market ? "market://details?id="
                : "http://market.android.com/details?id=") + pkg));
        if (market) {
            intent.setPackage(PLAY_STORE);
        }
        startActivity(context, intent);
    }

    public static void rateDirectBrowser(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void startActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void onEventCustom(Context context, String event, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("value", value);
        TrackerWrapper.event(context, event, map);
    }

    public static void onEventClickThemeSwitch(Context context, String name, String type) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("type", type);
        TrackerWrapper.event(context, "click_theme_switch", map);
    }
}
