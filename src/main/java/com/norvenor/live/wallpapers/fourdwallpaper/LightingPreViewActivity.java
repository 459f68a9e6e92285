/*
 * Previews a downloadable lighting wallpaper and lets the user apply it as the live wallpaper
 * served by MPWallpaperService. onCreate builds a local file path from the item's id and preview
 * URL. checkStoragePermission then leads to loadPreview, which downloads the preview to that path.
 * On success, startPreview saves the path under "wallpaper_media_path_preview" and starts a
 * VideoPlayerController, whose MediaPlayer surfaceChanged attaches to the SurfaceView. Tapping the
 * set-wallpaper panel saves the path under "wallpaper_media_path_applied", opens the system
 * live-wallpaper chooser and finishes. Pause, resume and destroy are passed on to the player when
 * it exists.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.AppUtils;

import com.norvenor.live.wallpapers.mpwallpaper.MPWallpaperService;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.LightingWallpaperItem;

import app.live.wallpaper.shared.player.VideoPlayerController;
import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;

import java.io.File;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class LightingPreViewActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Item from the "wallpaper" extra; when it is null no path is built and nothing is downloaded.
     */
    public LightingWallpaperItem.DataBean wallpaperData;
    /**
     * Download target, also the value written to both media-path preferences; null when there is
     * no external files directory or the preview URL has no dot.
     */
    public String mediaPath;
    public SurfaceView surfaceView;
    /**
     * Created only after a successful download, so it stays null until then; the lifecycle
     * methods, surfaceChanged and onClick all check for that.
     */
    public VideoPlayerController player;

    public LinearLayout loadingLayout;
    public LinearLayout loadFailLayout;
    public LinearLayout setWallpaperLayout;
    public ProgressBar progressBar;

    /**
     * Defaults to 101 when the extra is missing; the title-specific detail events are logged only
     * for values up to 100.
     */
    public int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentFlag(true);
        setContentView(R.layout.activity_lighting_preview);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);
        setWallpaperLayout = findViewById(R.id.layout_set_wallpaper);
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        findViewById(R.id.tv_reload).setOnClickListener(this::onClick);
        setWallpaperLayout.setOnClickListener(this::onClick);
        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        Intent intent = getIntent();
        wallpaperData = intent.getParcelableExtra("wallpaper");
        if (wallpaperData != null) {
            EventTracker.getInstance().logEvent("show_wp_live");
            EventTracker.getInstance().logEvent("show_wp_all");
            position = intent.getIntExtra("position", 101);
            if (position <= 100){
                EventTracker.getInstance().logEvent("lighting_wallpaper_detail_show_" + wallpaperData.getTitle());
            }
            loadingLayout.setVisibility(View.VISIBLE);
            // Target file: <files dir>/<id>/wallpaper plus the extension of the preview URL
            File rootDir = getExternalFilesDir("wallpaper_lighting");
            String path = null;
            if (rootDir != null) {
                String preview = wallpaperData.getPreview();
                if (!TextUtils.isEmpty(preview) && preview.contains(".")) {
                    // The extension is everything from the last dot, so a preview ending
                    // ".../clip.mp4" gives ".mp4", and id 42 then gives <dir>/42/wallpaper.mp4.
                    String extension = preview.substring(preview.lastIndexOf("."));
                    path = rootDir.getPath() + File.separator + wallpaperData.getId() + File.separator + "wallpaper" + extension;
                }
            }
            mediaPath = path;
            if (!TextUtils.isEmpty(mediaPath)) {
                checkStoragePermission();
            }
        }
        // With a navigation bar, the set-wallpaper panel gets an 80dp bottom margin so it sits
        // above the bar.
        if (AppUtils.hasNavigationBar(this)){
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) setWallpaperLayout.getLayoutParams();
            lp.setMargins(0,0,0,AppUtils.dpToPx(this,80));
        }
    }

    /**
     * The app-specific external directory needs no storage permission, so when it exists the
     * download starts at once. Only when it is null are both storage permissions checked or
     * requested, with request code 8.
     */
    public final void checkStoragePermission() {
        File rootDir = getExternalFilesDir("wallpaper_lighting");
        if (rootDir != null) {
            loadPreview();
            return;
        }
        // Both permissions must already be granted; if either one is missing, both are requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadPreview();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
        }
    }

    /**
     * When offline, shows a toast and the fail panel. Otherwise it shows the loading panel and
     * downloads the preview URL to mediaPath, passing each progress percent to the progress bar.
     */
    public final void loadPreview() {
        if (AppUtils.isNetworkAvailable(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            DownloadUtil.getInstance().downloadFile(wallpaperData.getPreview(), mediaPath, new DownloadListener() {
                @Override
                public void onSuccess(String downloadUrl, File file) {
                    EventTracker.getInstance().logEvent("load_suc_live");
                    EventTracker.getInstance().logEvent("download_success");
                    EventTracker.getInstance().logEvent("download_lighting_" + String.valueOf(wallpaperData.getId()));
                    // The player is started from the precomputed mediaPath rather than the File
                    // the listener receives.
                    startPreview(mediaPath);
                }

                @Override
                public void onFailure(String downloadUrl, String errorMessage) {
                    loadingLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    EventTracker.getInstance().logEvent("load_fail_live");
                    EventTracker.getInstance().logEvent("load_fail_all");
                }

                @Override
                public void onProgress(String downloadUrl, int percent) {
                    progressBar.setProgress(percent);
                }
            });
        } else {
            Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startPreview(String mediaPath) {
        // The controller gets a fresh MediaPlayer before start is called, so start always has one.
        player = new VideoPlayerController(this, true);
        if (!TextUtils.isEmpty(mediaPath)) {
            WallpaperDataManager.getInstance().preferences.edit().putString("wallpaper_media_path_preview", mediaPath).apply();
        }
        player.mediaPlayer = new MediaPlayer();
        player.start();
        // The surface becomes visible only once playback has begun, and surfaceChanged can then
        // give the surface to the player's MediaPlayer.
        surfaceView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        setWallpaperLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // The player is paused before the activity's own pause handling, and resumed again before
        // super.onResume.
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (player != null) {
            player.resume();
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checking that there are more than one result makes sure both indexes 0 and 1 exist
        // before they are read.
        if (requestCode == 8 && grantResults.length > 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Nothing is started here once both permissions are granted.
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The display is attached only when both the player and its MediaPlayer exist; errors from
        // setDisplay are printed and otherwise ignored.
        if (player != null) {
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.setDisplay(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Saves the item's thumbnail URL under "wallpaper" in the default SharedPreferences.
     */
    public final void saveWallpaperPreference() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("wallpaper", wallpaperData.getThumbnail());
        editor.apply();
    }

    /**
     * Every result closes this activity whatever the request code; only request 9 with RESULT_OK
     * also saves the thumbnail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            Log.d("LightingPreViewActivity", "onActivityResult: ");
        }
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                saveWallpaperPreference();
            }
        }
        finish();

    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.logEvent("back_wp_all","back_wp_live_all");
    }

    /**
     * Handles the reload button, the set-wallpaper panel and the back button.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_reload) {
            checkStoragePermission();
            EventTracker.getInstance().logEvent("lighting_loading_fail_page_retry");
        } else if (viewId == R.id.layout_set_wallpaper) {
            if (position <= 100){
                EventTracker.getInstance().logEvent("lighting_wallpaper_detail_setting_" + wallpaperData.getTitle());
            }
            AppUtils.logEvent("set_all","set_live");
            // The applied path is saved only when a player exists, meaning the download finished.
            if (player != null) {
                if (!TextUtils.isEmpty(mediaPath)) {
                    WallpaperDataManager.getInstance().preferences.edit().putString("wallpaper_media_path_applied", mediaPath).apply();
                }
            }
            try {
                // Opens the system live-wallpaper chooser with MPWallpaperService preselected.
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent = intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, MPWallpaperService.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                new FourDActivity().incrementRatingCount();
                // Reports 101 to the caller, since RESULT_FIRST_USER is 1.
                setResult(Activity.RESULT_FIRST_USER + 100);
                saveWallpaperPreference();
                finish();
                EventTracker.getInstance().logEvent("apply_lighting_" + wallpaperData.getId());
                AppUtils.notifyWallpaperSet();
            } catch (Exception e) {
                Log.d("LightingPreViewActivity", "toWallpaperPreview exception " + e.getMessage());
            }

        } else if (viewId == R.id.iv_back) {
            EventTracker.getInstance().logEvent("back_wp_live");
            EventTracker.getInstance().logEvent("back_wp_live_all");
            EventTracker.getInstance().logEvent("back_wp");
            EventTracker.getInstance().logEvent("back_wp_all");
            // onBackPressed then logs two more back events through AppUtils.
            onBackPressed();
        }
    }
}
