/*
 * Shows a keyboard-theme landing screen: a single-row grid of bundled themes ending in a
 * cloud-themes entry, a preview image, download links and an ad banner. Each tap resolves a target
 * package. If that package is installed, its launcher activity is started with a purchase-status
 * extra. Otherwise its store page opens, in the Play store app when present or else in a browser,
 * with a referrer suffix appended. Remote keys read through TrackerWrapper can replace the target
 * package or the theme URL. initThemes fills mOnlineList in onCreate, and a delayed post then
 * appends the cloud item and builds the grid, whose adapter and click listener share that one
 * list.
 */
package com.privirix.theme.module;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.inbuymodule.LoadAds;
import com.android.common.inbuymodule.TrackerWrapper;
import com.android.common.inbuymodule.UpdateVersion;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyActivity extends Activity {
    private static final String THEME_URL = "https://play.google.com/store/search?q=pub:ExampleStudio";
    /**
     * Default package for the download button. It is both the package checked for installation and
     * the base of the store id that gets the referrer suffix.
     */
    public static String KEYBOARDAPP = "com.crazygame.inputmethod.keyboard6";
    public static String SOURCE = "emojikeyboard_source";
    /**
     * When non-empty, this replaces the suffix from getInstallSource. It is appended directly
     * after a package name and later split on '&' by getInstallPkg, so it needs a leading '&' to
     * stay separable.
     */
    public static String REFERRER = "";
    /**
     * Each row is {display name, drawable name in this package, theme package}. initThemes turns
     * every row into one grid item, keeping the order.
     */
    public static String[][] mOnlineThemes = new String[][]{
            // themename, themepreview, pkgname
					/* 12 themes */
            {"Wood Yellow", "kbd_preview_woodyellow",
                    "com.keyboard.themestudio.woodyellow"},
            {"Candy Pink", "kbd_preview_candypink",
                    "com.keyboard.themestudio.candypink"},
            {"Lover Pink", "kbd_preview_loverpink",
                    "com.keyboard.themestudio.loverpink"},
            {"Dream Cloud", "kbd_preview_dreamcloud",
                    "com.keyboard.themestudio.dreamcloud"},
            {"Lover Bird", "kbd_preview_loverbird",
                    "com.keyboard.themestudio.loverbird"},
            {"Lover Gift", "kbd_preview_lovergift",
                    "com.keyboard.themestudio.lovergift"},
            {"Valentineday' Love", "kbd_preview_valentineday",
                    "com.keyboard.themestudio.valentineday"},
            {"New Macaron Pink", "kbd_preview_newmacaronpink",
                    "com.keyboard.themestudio.macaronpink"},
            {"Lover Pink 2", "kbd_preview_loverpinkround",
                    "com.keyboard.themestudio.loverpink2"},
            {"Newyear Red 2", "kbd_preview_newyearred2",
                    "com.keyboard.themestudio.newyearred"},
            {"New Peach Pink", "kbd_preview_newpeachpink",
                    "com.keyboard.themestudio.peachpink"},
            {"New Colorful", "kbd_preview_newcolorful",
                    "com.keyboard.themestudio.colorful"},
    };
    public static String ADS_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private AdView mAdView;
    List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * Shared by reference with GridAdapter and OnlineGridItemClickListener, so its order decides
     * what each grid position means.
     */
    private List<BaseAppItem> mOnlineList = new ArrayList<BaseAppItem>();
    private String INSTALL_SOURCE = "&referrer=utm_source%3Dreadlove";
    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread and
     * may touch views.
     */
    private Handler mHandler = new Handler();
    private Menu mMenu = null;

    /**
     * Picks the keyboard target. A non-empty remote SOURCE value is used whole as the store id,
     * and its part before '&' is the package to check. Otherwise the store id is KEYBOARDAPP plus
     * the referrer suffix, and the package checked is KEYBOARDAPP.
     */
    private void switchKeyboard() {
        String todl = TrackerWrapper.getOnlineKeyValue(this, SOURCE);
        String defkbd = getInstallPkg(KEYBOARDAPP);
        if (!TextUtils.isEmpty(todl)) {
            defkbd = getInstallPkg(todl);
        }
        else {
            todl = REFERRER;
            if (TextUtils.isEmpty(todl)) {
                todl = getInstallSource();
            }
            todl = KEYBOARDAPP + todl;
            defkbd = getInstallPkg(KEYBOARDAPP);
        }
        // Only the bare package is checked, while rate below gets the full string with its
        // referrer part.
        boolean installed = UpdateVersion.checkApkExist(this, defkbd);
        if (installed) {
            switchTheme(this, defkbd);
        } else {
            rate(this, todl);
        }
    }

    private void initAds() {
        loadAds(getWindow().getDecorView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The download, more and emojiguess views are used below without null checks on some
        // paths, so this layout must provide them.
        setContentView(R.layout.main);
        TrackerWrapper.updateParams(this);
        ImageView gift = (ImageView) findViewById(R.id.giftbtn);
        if (gift != null) {
            gift.setVisibility(View.GONE);
        }
        TextView download = (TextView) findViewById(R.id.downloadkeyboard);
        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchKeyboard();
            }
        });
        ImageView kbdScreen = (ImageView) findViewById(R.id.emojiguess);
        if (kbdScreen != null) {
            if (kbdScreen.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable frameAnimation = (AnimationDrawable) kbdScreen
                        .getDrawable();
                frameAnimation.start();
            }
            if (kbdScreen instanceof CustomSizeImageView) {
                ((CustomSizeImageView) kbdScreen).setRate(1.0f);
            }
        }
        kbdScreen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same referrer rule as switchKeyboard. A non-empty remote
                // "thirdgame_source" replaces the whole store string, referrer included. The click
                // event is logged whether the app launches or the store opens.
                String todl = REFERRER;
                if (TextUtils.isEmpty(todl)) {
                    todl = getInstallSource();
                }
                String thirdGame = "com.barleygame.guessemoji" + todl;
                String value = TrackerWrapper.getOnlineKeyValue(v.getContext(),
                        "thirdgame_source");
                if (!TextUtils.isEmpty(value)) {
                    thirdGame = value;
                }
                String defkbd = getInstallPkg(thirdGame);
                boolean installed = UpdateVersion.checkApkExist(v.getContext(),
                        defkbd);
                if (installed) {
                    switchTheme(v.getContext(), defkbd);
                } else {
                    rate(MyActivity.this, thirdGame);
                }
                UpdateVersion.onEventCustom(v.getContext(),
                        "click_emoji_guess", "");
            }
        });
        Button more = (Button) findViewById(R.id.more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installCloudTheme(MyActivity.this);
            }
        });

        ImageView kbdpreview = (ImageView) findViewById(R.id.kbdpreview);
        if (kbdpreview != null) {
            // Loads this app's own "preview_img" drawable by name. getRes returns null if it is
            // absent, which leaves the view with no image.
            Drawable previewDr = getRes(this, getPackageName(), "drawable", "preview_img");
            kbdpreview.setImageDrawable(previewDr);
            kbdpreview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchKeyboard();
                }
            });
        }

        // Runs synchronously before the delayed post, so the theme items are already in the list
        // when the cloud item is appended.
        initThemes(this, mOnlineThemes, mOnlineList);
        // Building the grid is deferred 50ms after onCreate. Column count and width are computed
        // from the list with the cloud item in it, so all items share one row.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseAppItem cloudTheme = new BaseAppItem("Cloud Themes", "",
                        R.drawable.kbd_preview_cloudthemes);
                // It must stay the last element, because the click listener treats the last
                // position as the cloud entry.
                mOnlineList.add(cloudTheme);
                initFreeGridViewOnline(mOnlineList);
            }
        }, 50);

        // Posted 100ms after onCreate, so it runs after the 50ms grid post on the same handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAds();
            }
        }, 100);
    }

    /**
     * Null or empty input gives "thirdtheme". Input that splits to nothing also gives it: "&"
     * alone yields an empty array because split drops trailing empty strings.
     */
    private String getInstallPkg(String txt) {
        if (!TextUtils.isEmpty(txt)) {
            // Only the part before the first '&' is the package name. For example,
            // "com.crazygame.inputmethod.keyboard6&referrer=utm_source%3Dinputdict" gives
            // "com.crazygame.inputmethod.keyboard6".
            String installtxt[] = txt.split("&");
            if (null != installtxt && installtxt.length > 0) {
                return installtxt[0];
            }
        }
        return "thirdtheme";
    }

    /**
     * Builds the referrer suffix from the last dot-separated segment of this app's package name.
     * An empty name falls back to the "thirdtheme" segment.
     */
    private String getInstallSource() {
        String name = getPackageName();
        String result = "&referrer=utm_source%3D";
        if (!TextUtils.isEmpty(name)) {
            // With no dot, lastIndexOf returns -1 and the whole name is used.
            // "com.dorrotec.inputmethod.inputdict" gives "&referrer=utm_source%3Dinputdict", where
            // %3D is an encoded '='.
            int pos = name.lastIndexOf(".");
            result += name.substring(pos + 1, name.length());
        }
        else {
            result += "thirdtheme";
        }
        return result;
    }

    /**
     * Asks PackageManager for the package's launch intent and returns null when there is none.
     * That is the case when the package is missing or has no launcher activity. A new
     * MAIN/LAUNCHER intent is then built with an explicit component. If the launch intent has no
     * component, the class name is the empty string.
     */
    public static Intent getIntent(Context context, String appPackage) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                appPackage);
        if (launchIntent != null) {
            String mainActivity = "";
            if (launchIntent.getComponent() != null) {
                mainActivity = launchIntent.getComponent().getClassName();
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(appPackage, mainActivity));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        return null;
    }

    /**
     * setFlags overwrites the flag from getIntent, leaving NEW_TASK|LAUNCHED_FROM_HISTORY. The
     * launched app receives "buystatus" as the string "true" or "false" from
     * UpdateVersion.getStatus. Any exception, such as a failed startActivity, is swallowed, so a
     * failed launch does nothing visible.
     */
    public static void switchTheme(Context context, String pkg) {
        try {
            Intent intent = getIntent(context, pkg);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                boolean purch = UpdateVersion.getStatus(context);
                if (!purch) {
                    intent.putExtra("buystatus", "false");
                }
                else {
                    intent.putExtra("buystatus", "true");
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("unused")
    private void noNeedCode() {
    }

    private void enableGiftAnim() {
        MenuItem item = mMenu.findItem(R.id.gift);
        Drawable draw = item.getIcon();
        if (draw instanceof AnimationDrawable) {
            ((AnimationDrawable) draw).start();
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Returns true without calling super, so every menu selection is reported as handled and
        // nothing further is done with it.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with TrackerWrapper.pause in onPause, so the tracker sees each foreground period.
        TrackerWrapper.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackerWrapper.pause(this);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * A non-empty remote "online_theme_url" wins over THEME_URL. The null check keeps a missing
     * key from throwing.
     */
    private void installCloudTheme(Context context) {
        String value = TrackerWrapper.getOnlineKeyValue(context, "online_theme_url");
        if (value != null && value.length() > 0) {
            UpdateVersion.rateDirectBrowser(context, value);
        }
        else {
            UpdateVersion.rateDirectBrowser(context, THEME_URL);
        }
    }

    private static void rateBrowser(Context context, String pkg) {
        // pkg may carry a "&referrer=..." suffix, which becomes extra query parameters of this web
        // URL.
        Uri uri = Uri.parse("http://market.android.com/details?id=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private static void rateMarketDirect(Context context, String pkg) {
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent intent = new Intent();
        intent.setData(uri);
        context.startActivity(intent);
    }

    private static void rateMarketChoose(Context context, String pkg) {
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent intent = new Intent();
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Restricting the intent to the Play store package means startActivity throws if that app
     * cannot handle it. rate catches the exception.
     */
    private static void rateMarket(Context context, String pkg) {
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent intent = new Intent();
        intent.setData(uri);
        // only show google play
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
    }

    /**
     * Chooses the store app when checkGooglePlay finds it and the web URL otherwise. Exceptions
     * from either path are swallowed.
     */
    public static void rate(Context context, String pkg) {
        try {
            if (checkGooglePlay(context)) {
                rateMarket(context, pkg);
            }
            else {
                rateBrowser(context, pkg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Detects the Play store by trying to create its package context. A missing package throws
     * NameNotFoundException, which leaves the context null and gives false.
     */
    private static boolean checkGooglePlay(Context context) {
        Context installContext = null;
        try {
            installContext = context.createPackageContext(
                    "com.android.vending", Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
        }
        if (installContext != null) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private void initFreeGridViewOnline(List<BaseAppItem> freeList) {
        GridView gridview = (GridView) findViewById(R.id.gridview);
        if (freeList.size() > 0) {
            GridAdapter adapter = new GridAdapter(freeList);
            gridview.setAdapter(adapter);
            OnlineGridItemClickListener onItemClickListener = new OnlineGridItemClickListener();
            onItemClickListener.setData(freeList);
            onItemClickListener.setGridView(gridview);
            gridview.setOnItemClickListener(onItemClickListener);
            gridview.setNumColumns(freeList.size());
            int size = freeList.size();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;

            int gridviewWidth = (int) (size * 175 * density);
            int itemWidth = (int) (150 * density);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            gridview.setLayoutParams(params);
            gridview.setColumnWidth(itemWidth);
            // This spacing is in raw pixels, while the widths above are scaled by density.
            gridview.setHorizontalSpacing(25); // 间距
            gridview.setStretchMode(GridView.NO_STRETCH);
            gridview.setNumColumns(size);
        }
    }

    /**
     * show theme download status
     */
    private void checkDownloaded(View convertView, BaseAppItem cai) {
        // Uses the same package rule as initThemes and the click listener: longer than 5
        // characters and containing '.'. The cloud item's empty package fails it, so its flag
        // stays hidden. Both outcomes set visibility, which matters because recycled rows keep the
        // previous item's flag state.
        String pkg = cai.getPackageName();
        View downloadFlag = convertView
                .findViewById(R.id.theme_preview_downloaded);
        if (pkg.length() > 5 && pkg.contains(".")) {
            boolean installed = UpdateVersion.checkApkExist(getBaseContext(),
                    pkg);
            if (installed) {
                if (downloadFlag != null) {
                    downloadFlag.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (downloadFlag != null) {
                    downloadFlag.setVisibility(View.INVISIBLE);
                }
            }
        }
        else {
            if (downloadFlag != null) {
                downloadFlag.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reads a drawable by name from another package's resources. The result is null when there is
     * no PackageManager, when the package is not installed (NameNotFoundException), or when the
     * name resolves to id 0.
     */
    public static Drawable getRes(Context context, String pkgname,
                                  String resType, String resName) {
        Drawable img = null;

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return img;
        }

        try {
            Resources rs = pm.getResourcesForApplication(pkgname);
            int id = rs.getIdentifier(resName, resType, pkgname);
            if (id > 0) {
                img = rs.getDrawable(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return img;
    }

    public void initThemes(Context context, String[][] themes,
                           List<BaseAppItem> list) {
        // pos counts up from 0 with i, so the rows are inserted in order at the front of the list,
        // ahead of anything already in it. For a package that passes the rule but has no local
        // drawable, null is passed as the resource id. Rows failing the rule get whatever id
        // lookup returned, possibly 0.
        for (int i = 0, pos = 0; i < themes.length; i++) {
            String pkgid = themes[i][2];
            if (pkgid.length() > 5 && pkgid.contains(".")) {
                int resid = context.getResources().getIdentifier(themes[i][1],
                        "drawable", getPackageName());
                if (resid > 0) {
                    BaseAppItem appItem = new BaseAppItem(themes[i][0],
                            themes[i][2], resid);
                    list.add(pos, appItem);
                    pos++;
                }
                else {
                    BaseAppItem appItem = new BaseAppItem(themes[i][0],
                            themes[i][2], null);
                    list.add(pos, appItem);
                    pos++;
                }
                continue;
            }
            int resid = context.getResources().getIdentifier(themes[i][1],
                    "drawable", getPackageName());
            BaseAppItem appItem = new BaseAppItem(themes[i][0], themes[i][2],
                    resid);
            list.add(pos, appItem);
            pos++;
        }
    }

    /**
     * Appends to the given list every installed package whose name contains appName, except
     * packages listed in now[k][2], compared case-insensitively. An excluded name is blanked to
     * "", which makes contains false for any non-empty appName.
     */
    public List<BaseAppItem> getThirdThemes(Context context,
                                            String appName, List<BaseAppItem> list, String[][] now) {
        PackageManager pckManager = context.getPackageManager();
        // get all the applications in the phone
        List<PackageInfo> apps = pckManager.getInstalledPackages(0);
        for (int i = 0; i < apps.size(); i++) {
            PackageInfo pinfo = apps.get(i);
            // package name of installed applications
            String installedPackageName = pinfo.packageName;
            for (int k = 0; k < now.length; k++) {
                if (now[k][2].equalsIgnoreCase(installedPackageName)) {
                    installedPackageName = "";
                    break;
                }
            }
            if (installedPackageName.contains(appName)) {
                list.add(constructBaseAppItem(context, pinfo.packageName));
            }
        }
        return list;
    }

    /**
     * Uses the app's label as the item name, with no resource id. Returns null if the package
     * lookup or label load throws.
     */
    public static BaseAppItem constructBaseAppItem(Context context,
                                                   String packageName) {
        BaseAppItem appItem = null;
        PackageManager pm = context.getPackageManager();
        try {
            String name = (String) pm.getPackageInfo(packageName, 0).applicationInfo
                    .loadLabel(pm);
            appItem = new BaseAppItem(name, packageName, null);
        } catch (Exception e) {
        }
        return appItem;
    }

    /**
     * The first call creates the AdView and keeps it in mAdView. Later calls pass the kept view
     * back to LoadAds instead of creating another.
     */
    private void loadAds(final View main) {
        boolean buypro = false;
        if (!buypro) {
            if (mAdView == null) {
                mAdView = LoadAds.loadAds(this, null, main, R.id.mainLayout,
                        "publish-allow-continue", "publish-adsid-continue",
                        ADS_BANNER_ID);
            }
            else {
                LoadAds.loadAds(this, mAdView, main, R.id.mainLayout,
                        "publish-allow-continue", "publish-adsid-continue",
                        ADS_BANNER_ID);
            }
        }
        else {
            LoadAds.hideAds(main, R.id.mainLayout);
        }
    }

    /**
     * Wraps the same list object it is given, and each item's id is simply its position.
     */
    public class GridAdapter extends BaseAdapter {
        private List<BaseAppItem> data;

        public GridAdapter(List<BaseAppItem> v) {
            data = v;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public BaseAppItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BaseAppItem appItem = getItem(position);
            // Inflates only when there is no recycled view, and looks up the child views on every
            // bind.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.mygriditem,
                        parent, false);
            }
            final ImageView themePreviewIcon = (ImageView) convertView
                    .findViewById(R.id.theme_preview_icon);
            final TextView themeNameText = (TextView) convertView
                    .findViewById(R.id.theme_preview_name);
            if (appItem != null) {
                int resid = appItem.getResId();
                // Without a positive local resource id, the preview comes from the theme package's
                // own "preview_img". If that package is not installed, getRes returns null and the
                // image is cleared.
                if (resid <= 0) {
                    Drawable img = MyActivity.getRes(convertView.getContext(),
                            appItem.getPackageName(), "drawable", "preview_img");
                    themePreviewIcon.setImageDrawable(img);
                }
                else {
                    themePreviewIcon.setImageResource(resid);
                }
                themeNameText.setTextColor(Color.WHITE);
                themeNameText.setText(appItem.getName());
                checkDownloaded(convertView, appItem);
            }
            return convertView;
        }
    }

    /**
     * setData must be called before the first click, because onItemClick reads data without a null
     * check. setGridView is optional and only enables the refresh at the end.
     */
    class OnlineGridItemClickListener implements AdapterView.OnItemClickListener {
        private List<BaseAppItem> data;
        private GridView gridview;

        public void setData(List<BaseAppItem> list) {
            data = list;
        }

        public void setGridView(GridView gridView) {
            gridview = gridView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            /**
             * gridview item switched theme
             */
            String pkg = data.get(position).getPackageName();
            String theme = "online";
            BaseAppItem cai = data.get(position);
            // The last position is taken as the cloud entry, which holds only because the cloud
            // item is appended after initThemes.
            if (position == data.size() - 1) {
                // Cloud theme download
                installCloudTheme(view.getContext());
            }
            else if (pkg != null && pkg.length() > 5 && pkg.contains(".")) {
                boolean installed = UpdateVersion.checkApkExist(
                        getBaseContext(), pkg);
                if (!installed) {
                    String installSource = REFERRER;
                    if (TextUtils.isEmpty(installSource)) {
                        installSource = getInstallSource();
                    }
                    UpdateVersion.install(view.getContext(), pkg + installSource);
                }
                else {
                    switchTheme(view.getContext(), pkg);
                }
            }
            // Logged for every named item, the cloud entry included, always with the label
            // "online".
            if (cai.getName().length() > 0) {
                UpdateVersion.onEventClickThemeSwitch(view.getContext(),
                        cai.getName(), theme);
            }
            // Rebinds all rows so checkDownloaded re-reads each package's install state at the
            // time of the click.
            if (gridview != null) {
                ((GridAdapter) gridview.getAdapter()).notifyDataSetChanged();
            }
        }
    }

}
