/*
 * Splash screen that may show one full-screen ad before opening MyActivity, and reports lifecycle
 * and ad events to MobclickAgent with a country tag. onCreate first builds two AdLoadPolicy
 * throttles. If the locale check and both throttles allow it, it reads ad ids from manifest
 * meta-data, picks an ad source from an online config value and registers it with the ImageLoading
 * base. Otherwise it opens MyActivity at once and finishes. When an ad view arrives through
 * adsLoad, a per-second countdown and two skip buttons lead on to MyActivity. The policies record
 * load times on success, on error or when the ad is dismissed.
 */
package com.example.input_dict;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerel.module.AdLoadPolicy;
import com.android.common.inbuymodule.UpdateVersion;
import com.dorrotec.inputmethod.inputdict.R;
import com.fbinterstitial.module.PelvaRix;
import com.ralnero.module.FbNativeAds;
import com.welvatia.module.BaseLoading;
import com.welvatia.module.ImageLoading;
import com.umeng.analytics.MobclickAgent;
import com.privirix.theme.module.MyActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MyLoadingActivity extends ImageLoading {
    
    /**
     * Countdown length in seconds, used when the online parameter "fb_fullscreen_theme_skipcount"
     * is empty.
     */
    private static final int TIME_AD_SHOW_DEFAULT = 4;
    private String mFbFullscreenAdsId;
    private String mFbNativeAdsId = null;
    private String mLoadAdsMode = null;
    private FbNativeAds mFbNativeAds = null;
    /**
     * Success throttle; initLoadCheck creates it before isNeedAds or any ad callback uses it.
     */
    private AdLoadPolicy mAdLoadPolicy = null;
    /**
     * Error throttle, stamped on ad errors and on dismissals without a loaded native ad.
     */
    private AdLoadPolicy mAdLoadErrorPolicy = null;
    protected String mAdsConfigDefault= null;

    /**
     * Seconds left on the skip countdown; only the timer's UI-thread runnable decrements it.
     */
    private int mTimeAdShow = 0;

    
    
    /**
     * Any parse failure, such as null, "", "abc" or a value beyond int range, returns 5; "3"
     * returns 3.
     */
    public static int getIntId(String idStr) {
        int id = 5;
        try {
            id = Integer.parseInt(idStr);
        } catch (Exception e) {
            // nothing to do
        }
        return id;
    }
    
    
    /**
     * Returns false when the SIM country is "cn" or the default language is "zh". Any exception
     * keeps whatever ret held at that point, so a throw at the first lookup leaves it true.
     */
    public static boolean checkShow(Context context) {
        
        boolean ret = true;
        
        try {
            TelephonyManager tel = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String iso = tel.getSimCountryIso();
    
            if (!TextUtils.isEmpty(iso) && iso.equals("cn")) {
                ret = false;
            }
            String lan = Locale.getDefault().getLanguage();
            if (!TextUtils.isEmpty(lan) && lan.equals("zh")) {
                ret = false;
            }
            // A matching Android ID sets true again, even after either locale check cleared it.
            if (UpdateVersion.getAndroidIdString(context).equalsIgnoreCase(
                    "399aeca1a3e91deb")) {
                ret = true;
            }
            UpdateVersion.getStatusEx(context);
            
        } catch (Exception e) {
        }
        
        return ret;
    }
    
    
    private void setOldBackground() {
        View view = findViewById(R.id.loading_container);
        if (view != null) {
            view.setBackgroundResource(R.drawable.loading_bg_img_old);
        }
    }


    /**
     * initLoadCheck must run before isNeedAds, because it creates both policies that isNeedAds
     * dereferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // init
        boolean shouldShow = checkShow(this.getApplicationContext());
        MobclickAgent.updateOnlineConfig(this.getApplicationContext());
        // Writes a static field on ImageLoading, so the value applies to every instance, not only
        // this one.
        ImageLoading.LOADADS_TIME=6;
        initLoadCheck();

        // check show
        if (shouldShow && isNeedAds()) {
            
            // intent
            Intent intent = getIntent();
            // Falls back to an empty intent so the putExtra calls below always have a target.
            if (intent == null) {
                intent = new Intent();
            }
            
            
            // load config
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(
                        getPackageName(), PackageManager.GET_META_DATA);
                mFbFullscreenAdsId = info.metaData
                        .getString("INTERSTITIAL_ADS_ID");
                mFbNativeAdsId = info.metaData.getString("NATIVE_ADS_ID");
                mLoadAdsMode = info.metaData.getString("LOAD_ADS_MODE");
                mAdsConfigDefault = info.metaData.getString("ADS_CONFIG_DEFAULT");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            
            // Drops previously registered listeners, so only the source chosen below is added.
            removeAllListener();

            setAfterLoadingListener(new BaseLoading.AfterLoadingListener() {

                @Override
                public void afterDismissedAds() {
                    // Either branch starts a throttle window before moving on. A native ad whose
                    // status is true stamps the success policy; anything else stamps the error
                    // policy.
                    if (mFbNativeAds != null && mFbNativeAds.getStatus()) {
                        mAdLoadPolicy.setNewLoadTime();
                    } else {
                        mAdLoadErrorPolicy.setNewLoadTime();
                    }
                    startMainActivity();
                }
            });
            
            String adsConfig = MobclickAgent.getConfigParams(this,
                    "fullscreen_ads_type");

            try {
                // appName
                intent.putExtra(
                        "appName",
                        this.getPackageManager().getApplicationLabel(
                                this.getPackageManager()
                                        .getApplicationInfo(
                                                this.getPackageName(),
                                                PackageManager.GET_ACTIVITIES)));
                // icon
                intent.putExtra(
                        "iconId",
                        this.getResources().getIdentifier("s_app_icon",
                                "drawable", this.getPackageName()));
                
                
                // Selection order is the online "fullscreen_ads_type" value, then
                // ADS_CONFIG_DEFAULT. For example, an empty online value with a default of
                // "fb_fullscreen" leads to onFillFbFullscreen.
                if (TextUtils.isEmpty(adsConfig) && !TextUtils.isEmpty(mAdsConfigDefault)) {
                    adsConfig = mAdsConfigDefault;
                }
                
                // Only this comparison ignores case; "FB_FULLSCREEN" would fail the next equals
                // and fall through to LOAD_ADS_MODE.
                if (TextUtils.isEmpty(adsConfig)
                        || adsConfig.equalsIgnoreCase("fb_fullscreen_native")) {
                    onFillFbNative(mFbNativeAdsId);
                } else if (adsConfig.equals("fb_fullscreen")) {
                    onFillFbFullscreen(mFbFullscreenAdsId);
                } else if (adsConfig.equals("admob_fullscreen")) {
                    // admob fullscreen ads are not filled here
                } else {

                    // Empty mode falls back to the native source; an unrecognised mode registers
                    // no source at all.
                    if (TextUtils.isEmpty(mLoadAdsMode)) {
                        onFillDefault();
                    } else if (mLoadAdsMode.equals("only_native_ad")) {

                        onFillFbNative(mFbNativeAdsId);
                    } else if (mLoadAdsMode.equals("only_interstitial_ad")) {

                        onFillFbFullscreen(mFbFullscreenAdsId);
                    }
                }
            } catch (Exception e) {
            }

            // The extras and the chosen source are in place before super.onCreate runs.
            setIntent(intent);
            super.onCreate(savedInstanceState);
            setOldBackground();
            postActivityEvent(this, MyLoadingActivity.class.getName(),
                    "onCreate:load");
        } else {
            // No-ad path: still calls super.onCreate, logs "onCreate:noload", then hands over to
            // MyActivity and finishes.
            super.onCreate(savedInstanceState);
            postActivityEvent(this, MyLoadingActivity.class.getName(),
                    "onCreate:noload");
            startMainActivity();
            finish();
        }
    }



    /**
     * Sets this activity as the ads listener, so its adsLoad and adsError overrides receive the
     * native ad's results. The field keeps the ad so dismissal, adsLoad and onDestroy can check
     * its status.
     */
    protected void onFillFbNative(String adsid) {
        mFbNativeAds = new FbNativeAds(getApplicationContext(), adsid);
        addListener(mFbNativeAds);
        mFbNativeAds.setAdsListener(this);
    }
    
    /**
     * The interstitial is only registered with the base; nothing keeps a reference to it here.
     */
    protected void onFillFbFullscreen(String adsid) {
        PelvaRix ads = new PelvaRix(getApplicationContext(),
                adsid);
        addListener(ads);
    }
    
    protected void onFillAdmobFullscreen(String adsid) {
        
    }
    
    protected void onFillDefault() {
        onFillFbNative(mFbNativeAdsId);
    }
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the back press as an exit event, then leaves normal key handling to the base.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            postExistAdsEvent(this, "onBackPressed");
        }
        return super.onKeyDown(keyCode, event);
    }
    

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        postActivityEvent(this, MyLoadingActivity.class.getName(), "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        postActivityEvent(this, MyLoadingActivity.class.getName(), "onPause");
    }

    
    private static void postExistAdsEvent(Context context, String info) {

        // Country may be null when neither the telephony service nor the locale gives a value.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("position", info);
        map.put("country",
                getCountry(context));
        MobclickAgent.onEvent(context, "event_exitads_position", map);

    }
    
    public static void postActivityEvent(Context context, String activity,
            String action) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("activity", activity);
        map.put("action", action);
        map.put("country",
                getCountry(context));
        MobclickAgent.onEvent(context, "event_activity", map);

    }

    

    /**
     * The "info" key is added only when non-empty, so an empty string is left out rather than
     * sent.
     */
    public static void postAdsClickEvent(Context context, String info) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("country",
                getCountry(context));

        if (!TextUtils.isEmpty(info)) {
            map.put("info", info);
        }
        MobclickAgent.onEvent(context, "event_clickads", map);
    }

    public static void postAdsLoadedEvent(Context context, String time,
            String info) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("country",
                getCountry(context));

        if (!TextUtils.isEmpty(info)) {
            map.put("info", info);
        }

        if (!TextUtils.isEmpty(time)) {
            map.put("time", time);
        }

        MobclickAgent.onEvent(context, "event_loadedads", map);
    }

    public static void postAdsStartLoadEvent(Context context, String info) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("country",
                getCountry(context));

        if (!TextUtils.isEmpty(info)) {
            map.put("info", info);
        }

        MobclickAgent.onEvent(context, "event_loadads", map);
    }

    public static void postAdsErrorEvent(Context context, String error,
            String info) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("country",
                getCountry(context));

        // Unlike "info", "error" is put unconditionally, even when null.
        map.put("error", error);

        if (!TextUtils.isEmpty(info)) {
            map.put("info", info);
        }
        MobclickAgent.onEvent(context, "event_adserror", map);
    }

    /**
     * Reads the network country ISO, not the SIM's, and returns null when no telephony service
     * exists.
     */
    private static String getCountryFromSim(Context context) {
        TelephonyManager tel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tel == null ? null : tel.getNetworkCountryIso();
    }

    private static String getCountryFromLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    /**
     * Tries the network ISO first, then the locale language. For example, no network ISO and an
     * en_US locale gives "en". Empty results and any exception give null.
     */
    public static String getCountry(Context context) {

        String country = null;

        try {
            country = getCountryFromSim(context);
            if (country == null || TextUtils.isEmpty(country)) {
                country = getCountryFromLanguage(context);

                if (country == null || TextUtils.isEmpty(country)) {
                    country = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            country = null;
        }

        return country;
    }

    
    @Override
    protected void onDestroy() {
        // Stops the native ad so it no longer reports to this finished activity, then drops the
        // references.
        super.onDestroy();
        if (mAdLoadPolicy != null) {
            mAdLoadPolicy = null;
        }
        
        if (mFbNativeAds != null) {
            mFbNativeAds.adsStop();
            mFbNativeAds = null;
        }
    }
    
    protected void startMainActivity() {
        Intent intent = new Intent(getApplicationContext(),
                MyActivity.class);
        startActivity(intent);
    }
    

    @Override
    public void adsLoad(ViewGroup viewGroup) {
        super.adsLoad(viewGroup);

        // A null view group means nothing was shown, so no countdown or close buttons are wired.
        if (viewGroup != null) {
            startCountDown(this, viewGroup);
            initCloseAdBtn(viewGroup);

            // Stamps the success throttle only when the native ad reports a true status; an
            // interstitial load does not stamp it here.
            if (mFbNativeAds != null && mFbNativeAds.getStatus()) {
                mAdLoadPolicy.setNewLoadTime();
            }
        }
    }

    @Override
    public void adsError() {
        super.adsError();

        if (mAdLoadErrorPolicy != null) {
            mAdLoadErrorPolicy.setNewLoadTime();
        }
    }

    @Override
    public void adsClose() {
        super.adsClose();
    }
    
    
    /**
     * Both the cancel button and the countdown label skip straight to MyActivity. The layout must
     * contain both ids, because the results are used without null checks.
     */
    private void initCloseAdBtn(View viewGroup) {

        View adCancelBtn = viewGroup.findViewById(R.id.adcancle_btn);
        adCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                startMainActivity();
                finish();
            }
        });

        TextView countdownSkip = (TextView) viewGroup
                .findViewById(R.id.countdown_skip);
        countdownSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                startMainActivity();
                finish();
            }
        });
    }

    /**
     * Uses the online parameter, else 4. A non-numeric value gives 5, and zero or a negative value
     * shows no countdown.
     */
    private void startCountDown(final Context context, ViewGroup viewGroup) {
        String time = MobclickAgent.getConfigParams(
                context.getApplicationContext(), "fb_fullscreen_theme_skipcount");

        mTimeAdShow = TIME_AD_SHOW_DEFAULT;
        if (!TextUtils.isEmpty(time)) {
            mTimeAdShow = getIntId(time);
        }

        if (mTimeAdShow > 0) {
            // 启动倒计时
            mTimer = new Timer();
            viewGroup.findViewById(R.id.skip_ads).setVisibility(View.VISIBLE);
            final TextView countdownText = (TextView) viewGroup
                    .findViewById(R.id.countdown_text);

            // runOnUiThread needs an Activity; with any other context the timer is created but no
            // task is scheduled.
            if (context instanceof Activity) {
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // With mTimeAdShow of 4, the ticks run at 0, 1, 2, 3 and 4 seconds
                                // and show 4, 3, 2, 1, 0. The last tick leaves, about 4 seconds
                                // after the ad appears.
                                countdownText.setText(mTimeAdShow + "");
                                if (mTimeAdShow == 0) {
                                    // Resolves to the enclosing TimerTask's cancel, since Runnable
                                    // has none; this stops further ticks. The decrement below
                                    // still runs once, leaving -1.
                                    cancel();
                                    startMainActivity();
                                    finish();
                                }
                                mTimeAdShow--;
                            }
                        });
                    }
                };

                // The first tick fires immediately, then one each second.
                mTimer.schedule(timerTask, 0, 1 * 1000);
            }
        }

    }

    private void initLoadCheck() {

        MobclickAgent.updateOnlineConfig(this.getApplicationContext());

        if (mAdLoadPolicy == null) {
            // Success window of 120 minutes and error window of 60 minutes, each keyed by its own
            // suffix.
            mAdLoadPolicy = new AdLoadPolicy(this.getApplicationContext(),
                    "_theme", 120 * 60 * 1000);
        }

        if (mAdLoadErrorPolicy == null) {
            mAdLoadErrorPolicy = new AdLoadPolicy(this.getApplicationContext(),
                    "_error_start", 60 * 60 * 1000);
        }

        String loadInterval = MobclickAgent.getConfigParams(this,
                "fb_fullscreen_theme_interval");

        if (!TextUtils.isEmpty(loadInterval)) {
            int time = getIntId(loadInterval);
            // The online value is read as minutes. "30" gives 1,800,000 ms, and a non-numeric
            // value gives 5 minutes through getIntId.
            mAdLoadPolicy.setLoadInterval(60 * 1000 * time);
        }

    }

    private boolean isNeedAds() {
        // The non-short-circuit & queries both policies every time; an ad loads only when both
        // allow it.
        return mAdLoadPolicy.isNeedLoadAds() & mAdLoadErrorPolicy.isNeedLoadAds();
    }
}
