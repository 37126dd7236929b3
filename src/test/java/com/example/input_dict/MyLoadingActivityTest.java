/*
 * Drives MyLoadingActivity under Robolectric through first launch, ad choice, countdown, skip,
 * interstitial dismissal, load errors, time-outs, locale and SIM checks, and analytics logging.
 * Each test starts the activity through launch(), which keeps its controller so tearDown can
 * finish it. Ad answers arrive on the main looper, so advance() moves the fake clock past the
 * one-second load delay, while waitFor() polls in real time for work the fake clock does not
 * drive. Time-based policy is tested by rewind(), which ages every stored time in the
 * ad_load_policy preferences instead of waiting, and nextStarted() consumes started intents in
 * order so each assertion reads the intent its own step produced.
 */
package com.example.input_dict;

import static com.android.common.inbuymodule.LoadAdsTest.logged;
import static com.android.common.inbuymodule.LoadAdsTest.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrotec.inputmethod.inputdict.R;
import com.facebook.ads.AudienceNetworkActivity;
import com.privirix.theme.module.MyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MyLoadingActivityTest {

    private Application app;
    /**
     * Every controller started by launch(), in launch order; tearDown ends each one, and a test
     * can reach its first launch by index 0.
     */
    private final List<ActivityController<?>> launched = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : launched) {
            // Takes each launched activity through the rest of its lifecycle so none stays resumed
            // into the next test.
            controller.pause().stop().destroy();
        }
    }

    /** Launches the app as the launcher does. */
    private MyLoadingActivity launch() {
        // The package's launch intent carries the MAIN action and LAUNCHER category, so the
        // activity gets the same intent a home-screen launch gives it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, post-create, resume and visible in one call, so the views
        // exist and any ad load has been requested on return.
        ActivityController<MyLoadingActivity> controller =
                Robolectric.buildActivity(MyLoadingActivity.class, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    private void setMetaData(String key, String value) {
        // Edits the meta-data bundle Robolectric holds for this package, so later reads of the
        // application's meta-data see the value; the bundle must already exist because it is
        // dereferenced here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Moves the stored ad load times back, as if that much time had passed. */
    private void rewind(Duration duration) {
        SharedPreferences prefs = app.getSharedPreferences("ad_load_policy", Context.MODE_PRIVATE);
        for (String key : prefs.getAll().keySet()) {
            // Every value is read as a long, so every entry in ad_load_policy must be a long;
            // commit() writes synchronously, so the next launch reads the aged time. Example: a
            // stored 9,000,000 ms rewound by 100 minutes becomes 9,000,000 - 6,000,000 =
            // 3,000,000.
            prefs.edit().putLong(key, prefs.getLong(key, 0) - duration.toMillis()).commit();
        }
    }

    private static void advance(Duration duration) {
        // Moves the main looper's clock forward and runs each task due by then; one second covers
        // Ad.LOAD_DELAY_MS of 1000, so a single call delivers an ad's load answer.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets the real timers run, for up to the given seconds, until the condition holds. */
    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The long literal keeps the product in long range: 10 seconds gives 10,000,000,000 ns,
        // more than an int holds.
        long end = System.nanoTime() + seconds * 1000000000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            // Sleeping lets real time pass for timers that do not run on the fake clock; idle()
            // then runs main-looper tasks already due without moving its clock.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop so a deadline reached without the condition fails the test
        // instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private Intent nextStarted() {
        // Removes and returns the oldest started intent not yet read, or null when there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertMainScreenOpened(MyLoadingActivity activity) {
        Intent intent = nextStarted();
        // Throws if no activity was started, because getComponent() is called on the result.
        assertEquals(MyActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static String countdown(MyLoadingActivity activity) {
        TextView text = (TextView) activity.findViewById(R.id.countdown_text);
        // Returning an empty string while the countdown view is absent lets polling lambdas call
        // this before the ad appears.
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void firstLaunchShowsLoadingScreenAndStartsTheNativeAd() {
        MyLoadingActivity activity = launch();
        assertEquals(R.drawable.loading_bg_img_old,
                shadowOf(activity.findViewById(R.id.loading_container).getBackground()).getCreatedFromResId());
        assertEquals("Input Dict Themes", ((TextView) activity.findViewById(R.id.message_tv)).getText().toString());
        assertEquals(R.drawable.s_app_icon,
                shadowOf(((ImageView) activity.findViewById(R.id.icon_iv)).getDrawable()).getCreatedFromResId());
        // The native ad answers only after Ad.LOAD_DELAY_MS, so right after setup no ad views
        // exist yet.
        assertNull(activity.findViewById(R.id.native_ad_title));

        advance(Duration.ofSeconds(1));
        // The title is the ad's getAdTitle(): "Ad " followed by the placement id the activity
        // passed in.
        assertEquals("Ad PLACEHOLDER_NATIVE_ID",
                ((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlineTypeThenManifestDefaultThenLoadModeChooseTheAd() {
        // A fullscreen type of fb_fullscreen makes the launch show an interstitial, whose show()
        // starts AudienceNetworkActivity.
        setOnline(app, "fullscreen_ads_type", "fb_fullscreen");
        launch();
        advance(Duration.ofSeconds(1));
        assertEquals(AudienceNetworkActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With the online type emptied, an unknown manifest default together with the
        // interstitial-only load mode still leads to the interstitial.
        setOnline(app, "fullscreen_ads_type", "");
        setMetaData("ADS_CONFIG_DEFAULT", "unknown_type");
        setMetaData("LOAD_ADS_MODE", "only_interstitial_ad");
        launch();
        advance(Duration.ofSeconds(1));
        assertEquals(AudienceNetworkActivity.class.getName(), nextStarted().getComponent().getClassName());

        // admob_fullscreen leads to neither the interstitial screen nor the native ad views.
        setOnline(app, "fullscreen_ads_type", "admob_fullscreen");
        MyLoadingActivity activity = launch();
        advance(Duration.ofSeconds(1));
        assertNull(nextStarted());
        assertNull(activity.findViewById(R.id.native_ad_title));
    }

    @Test
    public void nativeAdCountsDownThenOpensMainScreenAndIsNotShownAgainWithinTheInterval() throws Exception {
        final MyLoadingActivity activity = launch();
        advance(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skip_ads).getVisibility());
        final List<String> seen = new ArrayList<String>();
        // Records each distinct non-empty countdown text in the order seen, so repeated polls
        // during the same second count once.
        waitFor(() -> {
            String now = countdown(activity);
            if (!now.isEmpty() && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(now))) {
                seen.add(now);
            }
            return activity.isFinishing();
        }, 10);
        // Five values from 4 down to 0 show the default countdown ran to its end before the main
        // screen opened.
        assertEquals(List.of("4", "3", "2", "1", "0"), seen);
        assertMainScreenOpened(activity);

        // Even with stored load times aged by 100 minutes the next launch skips loading and logs
        // onCreate:noload.
        rewind(Duration.ofMinutes(100));
        MyLoadingActivity again = launch();
        assertMainScreenOpened(again);
        assertTrue(logged("action=onCreate:noload"));
    }

    @Test
    public void skipOrCancelOpensMainScreenAtOnceAndOnlineSettingsApply() throws Exception {
        setOnline(app, "fb_fullscreen_theme_skipcount", "2");
        setOnline(app, "fb_fullscreen_theme_interval", "1");
        MyLoadingActivity activity = launch();
        advance(Duration.ofSeconds(1));
        final MyLoadingActivity first = activity;
        // Waits until the countdown shows 2, then skips before it ends.
        waitFor(() -> countdown(first).equals("2"), 10);
        activity.findViewById(R.id.countdown_skip).performClick();
        assertMainScreenOpened(activity);

        // Aging the stored time by 61 seconds lets the next launch show the ad again, which the
        // cancel-button click below needs because its view must exist.
        rewind(Duration.ofSeconds(61));
        activity = launch();
        advance(Duration.ofSeconds(1));
        activity.findViewById(R.id.adcancle_btn).performClick();
        assertMainScreenOpened(activity);
    }

    @Test
    public void interstitialOpensMainScreenWhenDismissedOrAfterLoadAdsTime() throws Exception {
        setOnline(app, "fullscreen_ads_type", "fb_fullscreen");
        MyLoadingActivity activity = launch();
        advance(Duration.ofSeconds(1));
        // Building the activity from the started intent runs its onCreate, which picks up the
        // interstitial that show() stored.
        ActivityController<AudienceNetworkActivity> shown =
                Robolectric.buildActivity(AudienceNetworkActivity.class, nextStarted()).setup();
        assertFalse(activity.isFinishing());
        // Destroying the interstitial screen makes the ad report onInterstitialDismissed, and that
        // is what opens the main screen here.
        shown.pause().stop().destroy();
        assertMainScreenOpened(activity);

        // Clearing the policy preferences removes the interval the first interstitial started, so
        // the second launch loads again.
        app.getSharedPreferences("ad_load_policy", Context.MODE_PRIVATE).edit().clear().commit();
        final MyLoadingActivity second = launch();
        advance(Duration.ofSeconds(1));
        // This interstitial screen is never closed, so only the activity's own time limit can
        // finish it within 10 real seconds.
        Robolectric.buildActivity(AudienceNetworkActivity.class, nextStarted()).setup();
        waitFor(second::isFinishing, 10);
        assertMainScreenOpened(second);
    }

    @Test
    public void adErrorOpensMainScreenAndStartsTheErrorInterval() {
        // An empty native placement id makes the ad answer with onError after one second.
        setMetaData("NATIVE_ADS_ID", "");
        MyLoadingActivity activity = launch();
        advance(Duration.ofSeconds(1));
        assertMainScreenOpened(activity);

        // Rewinds add up: 59 minutes after the error the launch still goes straight to the main
        // screen, but at 61 in all it loads, starting nothing and not finishing.
        rewind(Duration.ofMinutes(59));
        assertMainScreenOpened(launch());
        rewind(Duration.ofMinutes(2));
        activity = launch();
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noAdWithinLoadAdsTimeOpensMainScreen() throws Exception {
        final MyLoadingActivity activity = launch();
        // No advance() call is made, so the fake clock never reaches the ad's one-second delay and
        // the ad never answers; the activity must end through its own time limit.
        waitFor(activity::isFinishing, 10);
        assertNull(activity.findViewById(R.id.native_ad_title));
        assertMainScreenOpened(activity);
    }

    @Test
    public void chineseLanguageOrSimOpensMainScreenAtOnce() {
        Locale locale = Locale.getDefault();
        try {
            // The default locale is process-wide, so it is restored in finally to keep later tests
            // unaffected.
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertMainScreenOpened(launch());
            assertTrue(logged("action=onCreate:noload"));
        } finally {
            Locale.setDefault(locale);
        }
        // With the locale restored, a SIM country of cn alone also sends the launch straight to
        // the main screen.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        assertMainScreenOpened(launch());
    }

    @Test
    public void analyticsEventsAreSent() {
        MyLoadingActivity activity = launch();
        assertTrue(logged("event event_activity"));
        assertTrue(logged("action=onCreate:load"));
        assertTrue(logged("action=onResume"));
        assertTrue(logged("country=en"));
        // The first launch's controller; resume() below returns it to the resumed state before the
        // back key is sent and before tearDown pauses it.
        launched.get(0).pause();
        assertTrue(logged("action=onPause"));
        launched.get(0).resume();

        // The back key goes straight to onKeyDown, and the logged position is onBackPressed.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(logged("event event_exitads_position {country=en, position=onBackPressed}"));

        MyLoadingActivity.postAdsClickEvent(activity, "banner");
        MyLoadingActivity.postAdsLoadedEvent(activity, "3", "native");
        MyLoadingActivity.postAdsStartLoadEvent(activity, "native");
        MyLoadingActivity.postAdsErrorEvent(activity, "no fill", null);
        assertTrue(logged("event event_clickads {country=en, info=banner}"));
        // The loaded event is matched by its name and its time field separately, so the test does
        // not rely on where time=3 falls among the logged fields.
        assertTrue(logged("event event_loadedads"));
        assertTrue(logged("time=3"));
        assertTrue(logged("event event_loadads {country=en, info=native}"));
        assertTrue(logged("event event_adserror {country=en, error=no fill}"));
    }
}
