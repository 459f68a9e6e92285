/*
 * Base for wallpaper helpers that can follow an activity's lifecycle; its resume, pause and
 * destroy hooks are empty for subclasses to override.
 */
package com.norvenor.live.wallpapers.clock;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public abstract class BaseWallpaperManager implements LifecycleObserver {
    public Context context;

    public BaseWallpaperManager(Context context) {
        this.context = context;
        // Only an activity context subscribes; with a service or application context the hooks run
        // only when called directly.
        if (context instanceof ComponentActivity) {
            ((ComponentActivity) context).getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }
}
