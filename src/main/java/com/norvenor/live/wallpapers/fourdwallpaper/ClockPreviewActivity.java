/*
 * Previews a clock wallpaper item passed in the intent. It works out local paths for five layers
 * (dial, hour, minute and second hands, background), downloads them, and once every layer has
 * succeeded draws the clock on a SurfaceView through WallpaperClockManager. Download callbacks
 * record each layer in one of two bit masks, one for successes and one for failures, and
 * finishLoadingIfReady acts once all five layers have reported. The progress bar shows the mean of
 * the per-layer percentages. The set button applies the item and finishes with RESULT_OK, and
 * onDestroy releases the clock manager.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvenor.live.wallpapers.clock.ClockWallpaperItem;
import com.norvenor.live.wallpapers.clock.WallpaperClockManager;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;

import app.common.AppUtils;
import app.clock.ClockAssetPaths;
import app.clock.ClockWallpaperView;
import app.analytics.EventTracker;
import app.preview.ClockHideRunnable;
import app.preview.ClockRunnable;

import java.io.File;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class ClockPreviewActivity extends BaseActivity {

    public ClockAssetPaths layerPaths; // paths of clock layers
    public WallpaperClockManager clockManager;
    /**
     * Bit mask of finished layers, with bit i for layer index i (dial 0, hour 1, minute 2, second
     * 3, background 4). All five set is 0x1F; for example, dial and background done gives 0b10001
     * = 17.
     */
    public int finishedLayers = 0;
    /**
     * Bit mask of failed layers, using the same bit positions. Both masks are cleared once all
     * five layers have reported.
     */
    public int failedLayers = 0;

    public LinearLayout setWallpaperButton;
    public LinearLayout loadingLayout;
    public LinearLayout loadFailLayout;
    public SurfaceView surfaceView;
    public ProgressBar progressBar;
    /**
     * Latest percent per layer index, used to average progress over the five layers.
     */
    public SparseIntArray layerProgress = new SparseIntArray(5);

    public ClockWallpaperItem wallpaperItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_preview);
        setWallpaperButton = findViewById(R.id.tv_set_wallpaper);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);

        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        setWallpaperButton.setOnClickListener(this::onClick);

        progressBar = findViewById(R.id.progress_bar);
        surfaceView = findViewById(R.id.surface_view);

        wallpaperItem = getIntent().getParcelableExtra("wallpaper");

        // Without an item nothing loads, and the loading view never appears.
        if (wallpaperItem == null)
            return;
        AppUtils.logEvent("show_wp_clock", "show_wp_all");
        loadingLayout.setVisibility(View.VISIBLE);
        // Null when external storage is unavailable. downloadAllLayers then shows the fail view
        // instead of downloading.
        layerPaths = getClockAssetPath(wallpaperItem);
        wallpaperItem.setNativeClockPath(layerPaths);
        surfaceView.post(new ClockRunnable(this));

        // When this app-specific external directory is available, no storage permission is
        // requested and the downloads start at once. Otherwise they wait for both storage
        // permissions under request code 8.
        File localDir = getExternalFilesDir("wallpaper_4k");
        if (localDir != null) {
            downloadAllLayers();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadAllLayers();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    8);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both storage permissions must be granted. A denial leaves the loading view showing with
        // no download started.
        if (requestCode == 8 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Log.d("ClockPreviewActivity", "permission granted");
            downloadAllLayers();
        }
    }

    /**
     * Builds each layer's local path under the wallpaper_clock external directory with
     * AppUtils.getWallpaperFilePath, keyed by item id, the layer URL and a layer tag. Returns null
     * when that directory is unavailable.
     */
    private ClockAssetPaths getClockAssetPath(ClockWallpaperItem item) {
        File localDir = getExternalFilesDir("wallpaper_clock");
        if (localDir == null)
            return null;
        String folder = localDir.getPath();

        ClockAssetPaths clockAssetPaths = new ClockAssetPaths();
        clockAssetPaths.backgroundPath = AppUtils.getWallpaperFilePath(item.getId(), item.getBg(), folder, "bg");
        AppUtils.getWallpaperFilePath(item.getId(), item.getPreview(), folder, "preview");
        clockAssetPaths.dialPath = AppUtils.getWallpaperFilePath(item.getId(), item.getClockDial(), folder, "clockdial");
        clockAssetPaths.hourHandPath = AppUtils.getWallpaperFilePath(item.getId(), item.getHourImg(), folder, "hour");
        clockAssetPaths.minuteHandPath = AppUtils.getWallpaperFilePath(item.getId(), item.getMinImg(), folder, "min");
        clockAssetPaths.secondHandPath = AppUtils.getWallpaperFilePath(item.getId(), item.getSecImg(), folder, "sec");
        return clockAssetPaths;
    }

    public final void downloadAllLayers() {
        // Without external storage there is nowhere to keep the layers, so the fail view shows.
        if (layerPaths == null) {
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            return;
        }

        // The index given to each layer fixes its bit in both masks, and all five must report
        // before the screen changes.
        downloadLayer(wallpaperItem.getClockDial(), layerPaths.dialPath, 0);
        downloadLayer(wallpaperItem.getHourImg(), layerPaths.hourHandPath, 1);
        downloadLayer(wallpaperItem.getMinImg(), layerPaths.minuteHandPath, 2);
        downloadLayer(wallpaperItem.getSecImg(), layerPaths.secondHandPath, 3);
        downloadLayer(wallpaperItem.getBg(), layerPaths.backgroundPath, 4);
    }

    public final void downloadLayer(String url, String path, final int index) {
        // An empty URL has nothing to download, so its layer counts as finished.
        if (TextUtils.isEmpty(url)) {
            finishedLayers |= 1 << index;
            finishLoadingIfReady(this);
            return;
        }

        // With no network the layer is marked neither finished nor failed, so the masks never
        // fill; only the fail view shows, and each such layer shows the toast again.
        if (AppUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            DownloadUtil.getInstance().downloadFile(url, path, new DownloadListener() {
                @Override
                public void onSuccess(String url, File file) {
                    Log.d("ClockPreviewActivity", "download layer" + index + " success");
                    finishedLayers |= 1 << index;
                    finishLoadingIfReady(ClockPreviewActivity.this);
                }

                @Override
                public void onProgress(String url, int progress) {
                    // Keeps the latest percent for each layer. Summing and dividing by 5 gives the
                    // mean over all five layers, counting layers with no report as 0; for example,
                    // reports of 100, 50 and 30 give (100+50+30)/5 = 36.
                    layerProgress.append(index, progress);
                    int loadProgress = 0;
                    for (int i = 0; i < layerProgress.size(); i++) {
                        loadProgress += layerProgress.valueAt(i);
                    }
                    loadProgress /= 5;
                    progressBar.setProgress(loadProgress);
                }

                @Override
                public void onFailure(String url, String error) {
                    Log.d("ClockPreviewActivity", "download layer" + index + " fail");
                    failedLayers |= 1 << index;
                    finishLoadingIfReady(ClockPreviewActivity.this);
                }
            });
        } else {
            Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static and given the activity, it runs after each layer result. It acts only when bits 0 to
     * 4 are all set across the two masks: if every layer succeeded it sizes the clock manager to
     * the surface and shows the clock, otherwise it shows the fail view. Both branches clear the
     * masks, so a later round of downloads counts from zero.
     */
    public static void finishLoadingIfReady(ClockPreviewActivity activity) {
        // A download that ends after the screen was closed shows nothing.
        if (activity.isDestroyed()) {
            return;
        }
        int reportedLayers = activity.failedLayers | activity.finishedLayers;
        // For example, finished 0b10111 and failed 0b01000 give 0b11111 = 0x1F, so loading is
        // over; finished alone is not 0x1F, so the fail branch runs.
        boolean loadingFinished = reportedLayers == 0x01F;

        if (loadingFinished) {
            if (activity.finishedLayers == 0x01F) {
                activity.progressBar.setProgress(activity.progressBar.getMax());

                Log.d("ClockPreviewActivity", "download all success");
                activity.finishedLayers = 0;
                activity.failedLayers = 0;
                AppUtils.logEvent("download_success", "clock_download_success");
                // The manager is created once and reused, while its holder and size are taken from
                // the surface each time.
                if (activity.clockManager == null) {
                    activity.clockManager = new WallpaperClockManager(activity, true);
                }
                final WallpaperClockManager clockManager = activity.clockManager;
                SurfaceView surfaceView = activity.surfaceView;
                clockManager.surfaceHolder = surfaceView.getHolder();
                int width = surfaceView.getWidth();
                int height = surfaceView.getHeight();
                clockManager.surfaceWidth = width;
                clockManager.surfaceHeight = height;
                ClockWallpaperView clockView = clockManager.renderer;
                if (clockView != null) {
                    clockView.setSize(width, height);
                }
                activity.surfaceView.setVisibility(View.VISIBLE);
                activity.clockManager.applyItem(activity.wallpaperItem);
                activity.runOnUiThread(new ClockHideRunnable(activity));

            } else {
                Log.d("ClockPreviewActivity", "download all fail");
                activity.finishedLayers = 0;
                activity.failedLayers = 0;
                AppUtils.logEvent("load_fail_clock", "load_fail_all");
                activity.loadingLayout.setVisibility(View.GONE);
                activity.loadFailLayout.setVisibility(View.VISIBLE);
            }
        }
    }



    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_wallpaper: {
                // Before all layers load, clockManager is null and the tap only logs the event. If
                // applying throws, the activity stays open and the exception is only logged.
                if (clockManager != null) {
                    try {
                        clockManager.applyWallpaper(wallpaperItem);
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception exception) {
                        Log.d("ClockPreviewActivity", "setSystemWallpaper exception " + exception.getMessage());
                        exception.printStackTrace();
                    }
                }
                AppUtils.logEvent("set_all", "clock_set");
                break;
            }
            case R.id.iv_back: {

                EventTracker.getInstance().logEvent("back_wp_clock");
                EventTracker.getInstance().logEvent("back_wp");

                onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // clockManager exists only if all layers once loaded, so it is released only then.
        if (clockManager != null)
            clockManager.release();
        super.onDestroy();
    }
}
