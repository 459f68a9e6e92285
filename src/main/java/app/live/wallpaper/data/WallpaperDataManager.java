/*
 * A process-wide singleton over the "wallpaper_data" preferences file, built lazily from
 * MyApp.instance, which MyApp.onCreate sets before its first getInstance call. Each list getter
 * parses its key's JSON with a fresh Gson and a type token and never returns null. Setters write
 * through AppUtils.saveList. The constructor also works out, once per process, whether this is the
 * install's first launch.
 */
package app.live.wallpaper.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.network.entity.BeautyWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;

/**
 * The app's stored state: the wallpaper lists last fetched (Gson JSON), the unlocked ids and the
 * settings, all in one SharedPreferences file opened with the application context.
 */
public final class WallpaperDataManager {
    private static WallpaperDataManager instance;

    /**
     * True on the very first launch of the app; set when the store is first opened.
     */
    public static boolean newLaunch;
    public static boolean isNewUser;

    public final SharedPreferences preferences;

    private WallpaperDataManager(Context context) {
        preferences = context.getSharedPreferences("wallpaper_data", Context.MODE_PRIVATE);
        // An absent flag means no earlier open has written it; the write below makes later
        // processes read false.
        newLaunch = !preferences.getBoolean("launched_before", false);
        isNewUser = newLaunch;
        if (newLaunch) {
            preferences.edit().putBoolean("launched_before", true).apply();
        }
    }

    /**
     * Synchronized, so threads racing on first use still share one instance and one first-launch
     * check.
     */
    public static synchronized WallpaperDataManager getInstance() {
        if (instance == null) {
            instance = new WallpaperDataManager(MyApp.instance);
        }
        return instance;
    }

    /**
     * The stored list under key, or a new empty list.
     */
    private <T> List<T> readList(String key, Type type) {
        // Gson returns null both for a missing key and for a stored "null"; either way the result
        // is an empty ArrayList, so callers can iterate without a check.
        List<T> list = new Gson().fromJson(preferences.getString(key, null), type);
        return list == null ? new ArrayList<>() : list;
    }

    public List<ThreeDWallpaperItem.DataBean> getWallpapers() {
        // The list is parsed anew on every call, so changes to the returned list persist only
        // through saveWallpapers.
        return readList("key_3d_local_data", new DataBeanListToken().getType());
    }

    public void saveWallpapers(List<ThreeDWallpaperItem.DataBean> list) {
        AppUtils.saveList(list, preferences.edit(), "key_3d_local_data");
    }

    public List<FourKWallpaperItem.DataBean> getFourKList() {
        return readList("key_4k_local_data", new FourKTypeToken().getType());
    }

    public void saveFourKList(List<FourKWallpaperItem.DataBean> list) {
        AppUtils.saveList(list, preferences.edit(), "key_4k_local_data");
    }

    public List<LightingWallpaperItem.DataBean> getLightingList() {
        return readList("key_lighting_local_data", new LightingListTypeToken().getType());
    }

    public void setLightingList(List<LightingWallpaperItem.DataBean> list) {
        AppUtils.saveList(list, preferences.edit(), "key_lighting_local_data");
    }

    public List<BeautyWallpaperItem.DataBean> getBeautyList() {
        return readList("key_beauty_local_data", new BeautyListTypeToken().getType());
    }

    public void setBeautyList(List<BeautyWallpaperItem.DataBean> list) {
        AppUtils.saveList(list, preferences.edit(), "key_beauty_local_data");
    }

    /**
     * The ids of the wallpapers unlocked in one list, stored under key.
     */
    public List<Integer> getUnlockIds(String key) {
        // Each list passes its own key, which keeps the unlock sets apart; an absent key reads as
        // an empty list.
        return readList(key, new TypeToken<List<Integer>>() { }.getType());
    }
}
