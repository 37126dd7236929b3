/*
 * Robolectric tests for UpdateActivity and the update dialog of UpdateVersion.checkUpdate. The
 * newest version is set through the online config key, and the start helper counts the shown
 * dialogs to tell whether a start opened one. The "umeng" action, in any letter case, shows a
 * newer version even after the user ignored it, while CHECK_UPDATESNOW skips an ignored version
 * until a higher one appears.
 */
package com.android.common.inbuymodule;

import static com.android.common.inbuymodule.LoadAdsTest.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts UpdateActivity with its extra; returns the dialog that it shows, or null. */
    private Dialog start(String action) {
        // Comparing the counts before and after picks out only a dialog opened by this start.
        int before = ShadowDialog.getShownDialogs().size();
        Intent intent = new Intent(app, UpdateActivity.class).putExtra(UpdateActivity.CHECK_ACTION, action);
        Robolectric.buildActivity(UpdateActivity.class, intent).setup();
        int after = ShadowDialog.getShownDialogs().size();
        return after > before ? ShadowDialog.getShownDialogs().get(after - 1) : null;
    }

    /**
     * Ticking the box and cancelling stores the shown version as ignored through the dismiss
     * listener; the idle lets that listener run.
     */
    private static void closeIgnoring(Dialog dialog) {
        ((CheckBox) dialog.findViewById(R.id.update_ignore)).setChecked(true);
        dialog.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void umengShowsNewerVersionEvenIfIgnored() {
        // Neither an unset value nor "1" shows a dialog, as neither exceeds the app's version
        // code, while "2" below does.
        assertNull(start("umeng"));
        setOnline(app, UpdateVersion.ONLINE_VERSION_KEY, "1");
        assertNull(start("umeng"));

        setOnline(app, UpdateVersion.ONLINE_VERSION_KEY, "2");
        Dialog dialog = start("UMENG");
        assertEquals(app.getString(R.string.update_tip),
                ((TextView) dialog.findViewById(R.id.update_tip_info)).getText().toString());
        dialog.findViewById(R.id.yes_btn).performClick();
        // No Play Store app is installed in the test, so the yes button opens the browser store
        // page for this package and then dismisses the dialog.
        assertEquals("http://market.android.com/details?id=com.dorrotec.inputmethod.inputdict",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // After version 2 has been ignored, the umeng action still shows it.
        closeIgnoring(start("umeng"));
        dialog = start("umeng");
        assertNotNull(dialog);
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherActionSkipsAnIgnoredVersion() {
        setOnline(app, UpdateVersion.ONLINE_VERSION_KEY, "2");
        // A cancel without ticking the box stores nothing, so the next start still shows the
        // dialog.
        start(UpdateActivity.CHECK_UPDATESNOW).findViewById(R.id.cancel).performClick();
        closeIgnoring(start(UpdateActivity.CHECK_UPDATESNOW));
        assertNull(start(UpdateActivity.CHECK_UPDATESNOW));

        // A version above the ignored one is shown again.
        setOnline(app, UpdateVersion.ONLINE_VERSION_KEY, "3");
        assertNotNull(start(UpdateActivity.CHECK_UPDATESNOW));
    }
}
