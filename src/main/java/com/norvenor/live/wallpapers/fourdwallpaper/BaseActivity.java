/*
 * Base class for the app's activities. It lets subclasses switch translucent navigation on and
 * off, and it applies light status bar and full-screen layout flags for one package name on API 23
 * and up. On destroy it unregisters any local broadcast receiver that a subclass stored in
 * receiver.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.content.BroadcastReceiver;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class BaseActivity  extends FragmentActivity {

    /**
     * Set by subclasses that register with LocalBroadcastManager. onDestroy unregisters it when it
     * is non-null.
     */
    public BroadcastReceiver receiver;

    public void setTranslucentFlag(boolean status) {
        if (status) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from Marshmallow (API 23), hence the version
        // check. Other package names keep the default system UI.
        if(getPackageName().equals("com.hotwallpaper3d.hd.light") && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); // Dark status bar icons (visible on white background), layout drawn behind the status bar
        }
    }


    @Override
    public void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
