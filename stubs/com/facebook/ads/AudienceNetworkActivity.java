/*
 * Stand-in for Facebook Audience Network, an ad service that can't be had here: the screen that
 * shows an interstitial. Closing it dismisses the ad.
 */
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AudienceNetworkActivity extends Activity {

    static InterstitialAd sShowing;
    private InterstitialAd mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAd = sShowing;
        TextView text = new TextView(this);
        text.setText(mAd == null ? "" : mAd.getAdTitle() + "\n" + mAd.getAdBody());
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAd != null) {
            mAd.dismissed();
        }
    }
}
