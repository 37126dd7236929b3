/*
 * Robolectric tests for reporting the installs of themes that the user clicked. Clicking a theme
 * that is not installed in MyActivity's grid stores its package with the click time in the
 * "install_track" preferences. A PACKAGE_ADDED broadcast then reports event_install_pkg with "ok"
 * or "timeout". Results are read back from the tracker log through LoadAdsTest.logged.
 */
package com.android.common.install;

import static com.android.common.inbuymodule.LoadAdsTest.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.privirix.theme.module.MyActivity;
import com.privirix.theme.module.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppFirstLaunchReceiverTest {

    private static final String CANDY_PINK = "com.keyboard.themestudio.candypink";
    private final Application app = RuntimeEnvironment.getApplication();

    private void clickUninstalledTheme() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Runs what the activity posted in its first 100 ms before the grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // Position 1 is the item whose package, CANDY_PINK, the tests then expect to be tracked.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
    }

    /**
     * Robolectric registers the manifest's receivers with their actions alone, so a filter would not
     * match the "package:" data that the system sends: the broadcast is handed to the receiver
     * registered for PACKAGE_ADDED.
     */
    private void packageAdded(String pkg) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                // Only the first matching receiver gets the broadcast; with none matching the test
                // fails.
                registered.broadcastReceiver.onReceive(app, intent);
                return;
            }
        }
        throw new AssertionError("no receiver for PACKAGE_ADDED");
    }

    @Test
    public void installWithinTenMinutesOfTheClickIsReportedOnce() {
        clickUninstalledTheme();
        packageAdded(CANDY_PINK);
        assertTrue(logged("event event_install_pkg {result=ok, pkg=" + CANDY_PINK + "}"));

        ShadowLog.clear();
        // A second install of the same package logs nothing, so each click is reported once.
        packageAdded(CANDY_PINK);
        assertFalse(logged("event_install_pkg"));
    }

    @Test
    public void lateInstallIsTimeoutAndUntrackedPackageIsNotReported() {
        clickUninstalledTheme();
        SharedPreferences prefs = app.getSharedPreferences("install_track", Context.MODE_PRIVATE);
        // The stored value is "install:<millis>"; the part after the colon is the click time.
        long clicked = Long.parseLong(prefs.getString(CANDY_PINK, null).split(":")[1]);
        // Moving the click back 11 minutes, past the ten-minute limit, turns the report into
        // "timeout".
        prefs.edit().putString(CANDY_PINK, "install:" + (clicked - 11 * 60 * 1000)).commit();

        // A package that was never clicked has no stored entry, so nothing is reported for it.
        packageAdded("com.never.clicked");
        assertFalse(logged("event_install_pkg"));
        packageAdded(CANDY_PINK);
        assertTrue(logged("event event_install_pkg {result=timeout, pkg=" + CANDY_PINK + "}"));
    }
}
