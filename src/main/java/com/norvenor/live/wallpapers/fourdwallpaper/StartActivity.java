/*
 * Splash screen shown fullscreen at launch. It logs launch events, shows the version and posts
 * StartOpenRunnable to run after 3 seconds. When MyApp.initialized is already set, it opens
 * FourDActivity and finishes without showing its layout. Each onResume connects the Tenjin SDK
 * when the tenjin_id string is not empty.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import app.common.AppUtils;

import com.norvenor.live.wallpapers.MyApp;
import com.tenjin.android.TenjinSDK;

import app.preview.StartOpenRunnable;

import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class StartActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The early return skips the layout, the launch events and the delayed runnable.
        if (MyApp.initialized) {
            startActivity(new Intent(this, FourDActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_start);
        EventTracker.getInstance().logEvent("first_open_page_show");
        EventTracker.getInstance().logEvent("all_launch");
        // getInstance is called for its side effect before the static newLaunch flag is read, so
        // the flag has been set up by the time it is checked.
        WallpaperDataManager.getInstance();
        if (WallpaperDataManager.newLaunch) {
            EventTracker.getInstance().logEvent("new_launch");
        }
        // For this one package the version is shown alone; for any other package it follows the
        // app name.
        if ("com.parallax.live3d.wallpapers.hd.game.android".equals(getPackageName())) {
            ((TextView) findViewById(R.id.tv_version)).setText(String.format(" V %s", AppUtils.getVersionName(this)));
        } else {
            ((TextView) findViewById(R.id.tv_version))
                    .setText(getResources().getText(R.string.app_name) + " V " + AppUtils.getVersionName(this));
        }
        // Posted on the decor view with a 3000 ms delay, so StartOpenRunnable runs about three
        // seconds after creation.
        getWindow().getDecorView().postDelayed(new StartOpenRunnable(this), 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so connect is called each time the screen comes back while the key
        // is set.
        String key = this.getResources().getString(R.string.tenjin_id);
        if (!TextUtils.isEmpty(key)) {
            TenjinSDK instance = TenjinSDK.getInstance(this, key);
            String[] optInParams = {"ip_address", "advertising_id", "limit_ad_tracking", "referrer"};
            instance.optInParams(optInParams);
            instance.connect();
        }
    }
}
