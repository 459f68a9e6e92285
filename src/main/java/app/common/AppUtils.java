/*
 * Static helpers shared across the app. Each one reads what it needs from the Context passed in,
 * so none keeps state of its own; the exception is resetState, which clears GameDataStore's
 * in-memory list. Lists are stored as Gson JSON through an editor the caller opens, and paired
 * events go to the EventTracker singleton.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;

import app.analytics.EventTracker;
import app.live.wallpaper.data.GameDataStore;

/**
 * Shared helpers of the app: network state, package version, sizes, assets, stored lists and the
 * paired event logging.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looks up this app's own package; NameNotFoundException is rethrown unchecked, so
            // callers never get null.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionCode(Context context) {
        // MyApp sends this text as the versionCode entry of its switch config request.
        return String.valueOf(getPackageInfo(context).versionCode);
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28 px instead of 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Fragment fragment, float dp) {
        return dpToPx(fragment.requireContext(), dp);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource, and that case reads as
        // no navigation bar.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * The asset's text, or null when it can't be read.
     */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            byte[] buffer = new byte[in.available()];
            int read = in.read(buffer);
            // A read count of -1 is clamped to 0, which gives an empty string rather than an
            // exception.
            return new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w("AppUtils", "no asset " + name);
            return null;
        }
    }

    /**
     * The bundled lists are stored encrypted; they are not decoded in this build, so this always
     * fails and the callers' own fallbacks run.
     */
    public static String decrypt(String content, String key, String iv) throws Exception {
        throw new GeneralSecurityException("bundled lists are not decoded");
    }

    public static void saveList(List<?> list, SharedPreferences.Editor editor, String key) {
        // apply writes in the background; WallpaperDataManager reads the key back with a type
        // token of the element type.
        editor.putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * Sends the two events of one user action.
     */
    public static void logEvent(String event, String secondEvent) {
        EventTracker.getInstance().logEvent(event);
        EventTracker.getInstance().logEvent(secondEvent);
    }

    /**
     * Decodes the file scaled down to about the screen's size.
     */
    public static Bitmap decodeWallpaperBitmap(Context context, File file) {
        String path = file.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sampleSize = 1;
        // Doubles the sample size while the halved image still covers the screen on both axes. A
        // 4320x9600 file on a 1080x2400 screen reaches 4 and decodes at 1080x2400; a 4000x3000
        // file stays at 1.
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // decodeFile returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * {@code <dir>/<id>/<name><extension of the url>}; null when the url has no extension.
     */
    public static String getWallpaperFilePath(int id, String url, String dir, String name) {
        if (url == null || !url.contains(".")) {
            return null;
        }
        // The extension runs from the last dot: id 7, url "v/a.mp4", dir "/d" and name "clip" give
        // "/d/7/clip.mp4".
        return dir + "/" + id + "/" + name + url.substring(url.lastIndexOf("."));
    }

    /**
     * Ad hook after a wallpaper is set. The ad network is not part of this build: it only logs.
     */
    public static void notifyWallpaperSet() {
        Log.d("AppUtils", "wallpaper set");
    }

    /**
     * Drops the game list held in memory, so the next read comes from the store again.
     */
    public static void resetState(Context context) {
        // The stored JSON stays in place; the next getCachedGames call parses it again.
        GameDataStore.getInstance().cachedGames = null;
    }

    /**
     * Billing is not part of this build: the user has not paid.
     */
    public static boolean isAdFree() {
        return false;
    }

    public static boolean isRatingEnabled() {
        return true;
    }

    public static boolean isPromptEnabled() {
        return true;
    }
}
