/*
 * The application entry point publishes itself in a static field first, because both store
 * singletons build from MyApp.instance. It then opens both stores and starts an asynchronous
 * switch config request signed by SecurityMgr. Last, it attaches the app-open manager to the
 * process lifecycle.
 */
package com.norvenor.live.wallpapers;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.norvenor.live.wallpapers.constants.AppOpenManager;
import com.norvenor.live.wallpapers.network.CommonCallback;
import com.norvenor.live.wallpapers.network.RetrofitNetwork;
import com.norvenor.live.wallpapers.network.entity.GrayItem;
import com.norvenor.live.wallpapers.network.entity.GrayStatus;

import java.util.HashMap;
import java.util.Map;

import app.common.AppUtils;
import app.live.wallpaper.data.GameDataStore;
import app.live.wallpaper.data.WallpaperDataManager;
import security.mobo.security.SecurityMgr;

/**
 * The application: opens the stores, fetches the server's switch config into GrayStatus and
 * registers the app-open ad manager on the process lifecycle.
 */
public class MyApp extends Application {
    public static MyApp instance;
    public static boolean initialized;
    public static boolean mainActivityAlive;

    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before the getInstance calls below, which read the field to open their
        // preferences.
        instance = this;
        WallpaperDataManager.getInstance();
        GameDataStore.getInstance();
        fetchSwitchConfig();
        appOpenManager = new AppOpenManager(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);
    }

    /**
     * On a failure the switches keep their defaults.
     */
    public void fetchSwitchConfig() {
        Map<String, String> map = new HashMap<>();
        map.put("packageName", getPackageName());
        map.put("versionCode", AppUtils.getVersionCode(this));
        map.put("tm", "" + System.currentTimeMillis());
        // sign is computed over the three entries already in the map, timestamp included, so it
        // must be added last and differs on every request.
        map.put("sign", SecurityMgr.mdEncryption(this, map));
        RetrofitNetwork.INSTANCE.getRequest().getSwitchConfig(map).enqueue(new CommonCallback<GrayItem>() {
            @Override
            public void onResponse(GrayItem response) {
                // Only ret 0 is applied; any other ret, like a failure, leaves GrayStatus
                // unchanged.
                if (response.getRet() == 0) {
                    GrayStatus.update(response);
                }
            }

            @Override
            public void onFailure(Throwable throwable, boolean isNetworkError) {
            }
        });
    }
}
