package com.android.common.inbuymodule;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.android.common.install.TrackUtil;

import java.util.HashMap;

/**
 * Package checks, store pages, purchase state and analytics events shared by the app's screens.
 */
public class UpdateVersion {

    private static final String PREFS = "inbuy_update";
    private static final String KEY_PURCHASED = "purchased";
    private static final String PLAY_STORE = "com.android.vending";
    private static final String KEY_IGNORED_VERSION = "ignored_version";
    /** The online config key that gives the newest version code; no update server can be had. */
    public static final String ONLINE_VERSION_KEY = "update_version_code";

    /**
     * Passes skipIgnored as true, so a version the user chose to ignore stays quiet at start.
     */
    public static void checkUpdateWhenStart(Context context) {
        checkUpdate(context, true);
    }

    /**
     * Shows the update dialog when the online version code is greater than this app's.
     * skipIgnored leaves out a version that the user chose to ignore.
     */
    public static void checkUpdate(final Context context, boolean skipIgnored) {
        final int online;
        int current;
        try {
            // A missing key gives parseInt a null and throws NumberFormatException, as does a
            // non-numeric value. That failure, or a failed package lookup, ends the check with no
            // dialog.
            online = Integer.parseInt(TrackerWrapper.getOnlineKeyValue(context, ONLINE_VERSION_KEY));
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only a strictly greater online code shows the dialog. An ignored code matches exactly,
        // so with 3 ignored, online 3 stays quiet and online 4 shows again.
        if (online <= current || (skipIgnored && prefs.getInt(KEY_IGNORED_VERSION, 0) == online)) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.update_layout);
        final CheckBox ignore = (CheckBox) dialog.findViewById(R.id.update_ignore);
        dialog.findViewById(R.id.yes_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore(context, context.getPackageName());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The ignore choice is saved on dismiss, so it is kept however the dialog closes, the
        // store button included.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (ignore.isChecked()) {
                    // commit writes before returning, so a check straight after already sees the
                    // ignored version.
                    prefs.edit().putInt(KEY_IGNORED_VERSION, online).commit();
                }
            }
        });
        dialog.show();
    }

    /**
     * True only when the package manager knows the package. Any other failure than
     * NameNotFoundException is not caught here.
     */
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
     * Opens the store page of pkg, which may carry its referrer ("pkg&referrer=..."), and records
     * the package with the time, so that AppFirstLaunchReceiver reports its install.
     */
    public static void install(Context context, String pkg) {
        TrackUtil.getInstance().setContext(context);
        // The key is the text before the first "&", so "pkg&referrer=x" is tracked as "pkg". The
        // value is read back as the millis after "install:".
        TrackUtil.getInstance().setValueForKey(pkg.split("&")[0], "install:" + System.currentTimeMillis());
        openStore(context, pkg);
    }

    /**
     * The Play Store app when it is installed, otherwise the browser page.
     */
    private static void openStore(Context context, String pkg) {
        // With no Play Store app, the http page opens in whatever handles it.
        boolean market = checkApkExist(context, PLAY_STORE);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((market ? "market://details?id="
                : "http://market.android.com/details?id=") + pkg));
        if (market) {
            // Keeps the market: link from opening in another app that claims that scheme.
            intent.setPackage(PLAY_STORE);
        }
        startActivity(context, intent);
    }

    public static void rateDirectBrowser(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void startActivity(Context context, Intent intent) {
        // Needed because the context may be the application or a receiver rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A link no app can open is dropped without notice.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * The event carries one field, "value".
     */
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
