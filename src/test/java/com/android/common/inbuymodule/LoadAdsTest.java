/*
 * Robolectric tests for the banner loading of LoadAds, its visibility toggles, the default ad
 * listener and TrackerWrapper. Online config values are written straight into the preferences file
 * named by MobclickAgent.ONLINE_CONFIG. Tracker output is checked by searching the log lines under
 * MobclickAgent.TAG, and the other test classes reuse both helpers. Each test gets a root frame
 * holding a relative layout with id 42, which loadAds is given together with the root.
 */
package com.android.common.inbuymodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LoadAdsTest {

    private static final int CONTAINER = 42;
    private Context context;
    private FrameLayout root;
    private RelativeLayout container;

    /**
     * Also used by UpdateActivityTest to set the newest version code.
     */
    public static void setOnline(Context context, String key, String value) {
        context.getSharedPreferences(MobclickAgent.ONLINE_CONFIG, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * True when any message logged under the tracker tag contains the text;
     * AppFirstLaunchReceiverTest uses it too.
     */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MobclickAgent.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        root = new FrameLayout(context);
        container = new RelativeLayout(context);
        container.setId(CONTAINER);
        root.addView(container);
    }

    private AdView load(AdView adView) {
        AdView result = LoadAds.loadAds(context, adView, root, CONTAINER, "allow", "adsid", "default-id");
        // Idling the main looper runs anything that loadAds posted before the assertions look.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void loadAdsAddsBannerWithOnlineOrDefaultIdAndReattachesIt() {
        // With the allow key unset, loadAds returns null and adds nothing to the container.
        assertNull(load(null));
        assertEquals(0, container.getChildCount());

        setOnline(context, "allow", "true");
        AdView first = load(null);
        assertSame(first, container.getChildAt(0));
        // With no "adsid" online value yet, the banner takes the default id; its text shows the id
        // it got.
        assertEquals("Ad default-id", first.getText().toString());

        setOnline(context, "adsid", "online-id");
        RelativeLayout other = new RelativeLayout(context);
        other.setId(CONTAINER);
        FrameLayout otherRoot = new FrameLayout(context);
        otherRoot.addView(other);
        // A fresh call made after the online id is set, into a second root, gives a new banner
        // that uses the online id.
        AdView second = LoadAds.loadAds(context, null, otherRoot, CONTAINER, "allow", "adsid", "default-id");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ad online-id", second.getText().toString());

        // Passing an existing banner back returns the same object and moves it from the other
        // container into this one.
        assertSame(second, load(second));
        assertSame(container, second.getParent());
        assertEquals(0, other.getChildCount());
    }

    @Test
    public void loadAdsHidesContainerWhenOnlineKeyIsFalse() {
        // "FALSE" in capitals still counts as false: the container is hidden and the banner that
        // was passed in is not added.
        setOnline(context, "allow", "FALSE");
        AdView passed = new AdView(context);
        assertSame(passed, load(passed));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        LoadAds.showAds(root, CONTAINER);
        assertEquals(View.VISIBLE, container.getVisibility());
        LoadAds.hideAds(root, CONTAINER);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void defaultListenerHidesContainerOnFailureAndShowsItWhenAnAdOpens() {
        setOnline(context, "allow", "true");
        // An empty default id, with no online id set, leads to a load that leaves the container
        // hidden once the looper idles.
        AdView adView = LoadAds.loadAds(context, null, root, CONTAINER, "allow", "adsid", "");
        assertNotNull(adView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());

        ToastAdListener listener = new ToastAdListener(context);
        listener.setView(container);
        listener.onAdOpened();
        assertEquals(View.VISIBLE, container.getVisibility());
        // An unknown error code, here 99, leaves the visibility as it was.
        listener.onAdFailedToLoad(99);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Each of the four standard AdRequest error codes hides the container; it is made visible
        // again before each one so that every code is checked on its own.
        for (int code : new int[] {AdRequest.ERROR_CODE_INTERNAL_ERROR, AdRequest.ERROR_CODE_INVALID_REQUEST,
                AdRequest.ERROR_CODE_NETWORK_ERROR, AdRequest.ERROR_CODE_NO_FILL}) {
            container.setVisibility(View.VISIBLE);
            listener.onAdFailedToLoad(code);
            assertEquals(View.GONE, container.getVisibility());
        }
    }

    @Test
    public void trackerWrapperPassesThroughToMobclickAgent() {
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put("where", "test");
        TrackerWrapper.event(context, "tag_x", fields);
        TrackerWrapper.reportError(context, "broken");
        // The tracker logs events as "event <tag> <map>" and errors as "error <text>".
        assertTrue(logged("event tag_x {where=test}"));
        assertTrue(logged("error broken"));

        // An unset online key reads as null.
        assertNull(TrackerWrapper.getOnlineKeyValue(context, "unset"));
        setOnline(context, "set", "value");
        assertEquals("value", TrackerWrapper.getOnlineKeyValue(context, "set"));
    }
}
