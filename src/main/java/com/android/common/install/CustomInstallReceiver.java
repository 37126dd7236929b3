package com.android.common.install;

import android.content.Context;

import com.android.common.inbuymodule.TrackerWrapper;

import java.util.HashMap;

/**
 * Analytics for the installs of packages that the app sent the user to.
 */
public class CustomInstallReceiver {

    /**
     * result is "ok" for an install within ten minutes of the click, "timeout" after.
     */
    public static void onEventInstallPkgEx(Context context, String pkg, String result) {
        // The event carries exactly the keys "pkg" and "result", e.g. {result=ok, pkg=...}.
        // Renaming a key changes what is reported.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pkg", pkg);
        map.put("result", result);
        TrackerWrapper.event(context, "event_install_pkg", map);
    }
}
