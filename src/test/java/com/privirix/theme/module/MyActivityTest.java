/*
 * Checks MyActivity's theme grid, app and store links, and banner under Robolectric. installApp()
 * registers a package with a launcher activity so the activity's installed checks and launch
 * intents can find it, and open() builds the activity then runs posted main-looper work so the
 * banner's load answer has arrived. Clicks go through the real views or through clickGrid(), and
 * each expected target is read from the next started intent. Online settings changed mid-test take
 * effect on the next click without reopening the activity.
 */
package com.privirix.theme.module;

import static com.android.common.inbuymodule.LoadAdsTest.logged;
import static com.android.common.inbuymodule.LoadAdsTest.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    /**
     * Expected store pages are STORE, then the package, then REFERRER; an online source value
     * replaces both the package and the referrer.
     */
    private static final String STORE = "http://market.android.com/details?id=";
    private static final String REFERRER = "&referrer=utm_source%3Dinputdict";
    /**
     * Target for cloud themes and more themes when no online theme URL is set.
     */
    private static final String THEME_URL = "https://play.google.com/store/search?q=pub:ExampleStudio";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /** Installs a package with a launcher activity, as a real install would. */
    public static void installApp(Context context, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        // addIntentFilterForActivity needs the activity registered first; the MAIN and LAUNCHER
        // filter is what lets a launch intent for the package resolve to it.
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            pm.addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            // The checked exception is wrapped so callers need no throws clause and a failure
            // still fails the test.
            throw new AssertionError(e);
        }
    }

    private MyActivity open() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // The banner's AdView posts its load answer to the main looper; idling 200 ms runs it so
        // the banner text is set on return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    private Intent nextStarted(MyActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void clickGrid(MyActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // A fresh item view, built with nothing to recycle, is handed to the grid's click listener
        // with the position used as both position and id.
        View item = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(item, position, position);
    }

    private static void assertLaunched(Intent intent, String pkg) {
        // Matches the component installApp registered; buystatus must be the string "false".
        assertEquals(new ComponentName(pkg, pkg + ".Main"), intent.getComponent());
        assertEquals("false", intent.getStringExtra("buystatus"));
    }

    @Test
    public void gridShowsThemesInTableOrderThenCloudThemesWithInstalledMarkers() {
        installApp(context, "com.keyboard.themestudio.candypink");
        MyActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        ListAdapter adapter = grid.getAdapter();
        // Twelve table themes plus one cloud themes entry, laid out as thirteen columns in a
        // single row.
        assertEquals(13, adapter.getCount());
        assertEquals(13, grid.getNumColumns());
        for (int i = 0; i < 13; i++) {
            ViewGroup item = (ViewGroup) adapter.getView(i, null, grid);
            // Items follow mOnlineThemes order, and the last is the cloud themes entry with its
            // own preview drawable.
            String name = i < 12 ? MyActivity.mOnlineThemes[i][0] : "Cloud Themes";
            String preview = i < 12 ? MyActivity.mOnlineThemes[i][1] : "kbd_preview_cloudthemes";
            assertEquals(name, ((TextView) item.findViewById(R.id.theme_preview_name)).getText().toString());
            ImageView icon = (ImageView) item.findViewById(R.id.theme_preview_icon);
            assertEquals(activity.getResources().getIdentifier(preview, "drawable", activity.getPackageName()),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Only candypink was installed and it sits at index 1, so only that item shows the
            // downloaded marker.
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE,
                    item.findViewById(R.id.theme_preview_downloaded).getVisibility());
        }
    }

    @Test
    public void gridClickInstallsOrLaunchesAThemeOrOpensCloudThemes() {
        installApp(context, "com.keyboard.themestudio.loverpink");
        MyActivity activity = open();

        // Index 1 is candypink, not installed in this test, so the click opens its store page and
        // logs the theme name.
        clickGrid(activity, 1);
        assertEquals(STORE + "com.keyboard.themestudio.candypink" + REFERRER,
                nextStarted(activity).getDataString());
        assertTrue(logged("event click_theme_switch"));
        assertTrue(logged("name=Candy Pink"));

        clickGrid(activity, 2);
        // loverpink at index 2 is installed, so it is launched instead.
        assertLaunched(nextStarted(activity), "com.keyboard.themestudio.loverpink");

        clickGrid(activity, 12);
        assertEquals(THEME_URL, nextStarted(activity).getDataString());
        // A new online theme URL changes the very next click without reopening the activity.
        setOnline(context, "online_theme_url", "https://example.org/themes");
        clickGrid(activity, 12);
        assertEquals("https://example.org/themes", nextStarted(activity).getDataString());
    }

    @Test
    public void storePageOpensInPlayStoreWhenItIsInstalled() {
        // With the store app installed, the link switches to the market scheme and is pinned to
        // that package.
        installApp(context, "com.android.vending");
        MyActivity activity = open();
        clickGrid(activity, 0);
        Intent intent = nextStarted(activity);
        assertEquals("market://details?id=com.keyboard.themestudio.woodyellow" + REFERRER, intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void downloadKeyboardLaunchesItOrOpensItsStorePage() {
        MyActivity activity = open();
        activity.findViewById(R.id.downloadkeyboard).performClick();
        // Not installed yet, so the click opens the default keyboard package's store page.
        assertEquals(STORE + "com.crazygame.inputmethod.keyboard6" + REFERRER, nextStarted(activity).getDataString());

        installApp(context, "com.crazygame.inputmethod.keyboard6");
        // The preview image leads to the same keyboard action; now that the keyboard is installed,
        // it is launched.
        activity.findViewById(R.id.kbdpreview).performClick();
        assertLaunched(nextStarted(activity), "com.crazygame.inputmethod.keyboard6");

        // The online source replaces package and referrer, and this package is not installed, so
        // its store page opens with nothing appended.
        setOnline(context, "emojikeyboard_source", "com.other.keyboard&referrer=x");
        activity.findViewById(R.id.downloadkeyboard).performClick();
        assertEquals(STORE + "com.other.keyboard&referrer=x", nextStarted(activity).getDataString());
    }

    @Test
    public void emojiGuessLaunchesTheGameOrOpensItsStorePage() {
        MyActivity activity = open();
        activity.findViewById(R.id.emojiguess).performClick();
        // Not installed, so the game's store page opens and the click is logged.
        assertEquals(STORE + "com.barleygame.guessemoji" + REFERRER, nextStarted(activity).getDataString());
        assertTrue(logged("event click_emoji_guess"));

        installApp(context, "com.barleygame.guessemoji");
        activity.findViewById(R.id.emojiguess).performClick();
        assertLaunched(nextStarted(activity), "com.barleygame.guessemoji");

        // The online source replaces the game's package and referrer, and since that package is
        // not installed, its store page opens.
        setOnline(context, "thirdgame_source", "com.other.game");
        activity.findViewById(R.id.emojiguess).performClick();
        assertEquals(STORE + "com.other.game", nextStarted(activity).getDataString());
    }

    @Test
    public void moreThemesOpensTheThemeUrl() {
        MyActivity activity = open();
        activity.findViewById(R.id.more).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(THEME_URL, intent.getDataString());
        setOnline(context, "online_theme_url", "https://example.org/more");
        activity.findViewById(R.id.more).performClick();
        assertEquals("https://example.org/more", nextStarted(activity).getDataString());
    }

    @Test
    public void previewShowsTheAppsOwnPreviewImage() {
        MyActivity activity = open();
        ImageView preview = (ImageView) activity.findViewById(R.id.kbdpreview);
        assertEquals(R.drawable.preview_img, shadowOf(preview.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bannerUsesOnlineIdOrDefaultAndHidesWhenDisallowed() {
        // Banner allowed: the AdView is mainLayout's first child and, after open()'s idle, shows
        // "Ad " plus the banner id.
        setOnline(context, "publish-allow-continue", "true");
        MyActivity activity = open();
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.mainLayout);
        assertEquals("Ad " + MyActivity.ADS_BANNER_ID, ((AdView) banner.getChildAt(0)).getText().toString());

        // An online banner id replaces ADS_BANNER_ID.
        setOnline(context, "publish-adsid-continue", "online-banner");
        activity = open();
        banner = (ViewGroup) activity.findViewById(R.id.mainLayout);
        assertEquals("Ad online-banner", ((AdView) banner.getChildAt(0)).getText().toString());

        // Disallowed: the layout is gone and holds no AdView.
        setOnline(context, "publish-allow-continue", "false");
        activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.mainLayout).getVisibility());
        assertNull(((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildAt(0));
    }
}
