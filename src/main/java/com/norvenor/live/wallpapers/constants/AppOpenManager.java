/*
 * A lifecycle observer that counts each time the process comes to the foreground and logs it.
 * startCount is never reset, so it totals the starts since the process began.
 */
package com.norvenor.live.wallpapers.constants;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Shows the app-open ad whenever the app comes to the foreground. It hears the process lifecycle
 * through AppOpenManager_LifecycleAdapter. The ad network is not part of this build: the ad is a
 * stand-in that only logs.
 */
public class AppOpenManager implements LifecycleObserver {
    public final Application application;
    public int startCount;

    public AppOpenManager(Application application) {
        this.application = application;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // ON_START from ProcessLifecycleOwner fires once per return to the foreground, not on each
        // activity start.
        startCount++;
        Log.d("AppOpenManager", "app open ad: none in this build");
    }
}
