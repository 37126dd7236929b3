package com.welvatia.module;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The loading screen with the app's name and icon, given as the intent's "appName" and "iconId"
 * extras.
 */
public class ImageLoading extends BaseLoading {

    /** The seconds that the loading screen waits for an ad. */
    public static int LOADADS_TIME = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgae_loading);
        ((TextView) findViewById(R.id.message_tv)).setText(getIntent().getCharSequenceExtra("appName"));
        // 0 means no icon extra, and the layout's own image stays.
        int iconId = getIntent().getIntExtra("iconId", 0);
        if (iconId != 0) {
            ((ImageView) findViewById(R.id.icon_iv)).setImageResource(iconId);
        }
        // LOADADS_TIME is read at each creation, so a change affects later loading screens only.
        startLoading(LOADADS_TIME);
    }
}
