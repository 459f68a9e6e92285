/*
 * Shows one 4K wallpaper item. It derives a local file path from the item's id and the extension
 * of its preview URL, downloads the preview URL to that path, and displays the file with Glide. On
 * tap it sets the file as the system wallpaper through WallpaperManager. Callers launch it through
 * startForResult with the item and a list position; positions up to 100 add per-title events. The
 * flow runs onCreate, getFilePath, checkStoragePermission, then downloadPreview, and the reload
 * button re-enters checkStoragePermission. Visibility swaps between the loading layout, the
 * failure layout and the image.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.common.AppUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.FourKWallpaperItem;

import com.bumptech.glide.Glide;
import app.preview.FourKPreviewHideRunnable;
import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class FourKPreViewActivity extends BaseActivity {
    /**
     * Used both as the intent extra key for the item and as the default-preferences key written in
     * onActivityResult.
     */
    private static final String KEY_WALLPAPER = "wallpaper";

    public ImageView previewImage;
    public LinearLayout loadingLayout;
    public LinearLayout loadFailLayout;
    public LinearLayout setWallpaperLayout;
    public ProgressBar progressBar;

    /**
     * Defaults to 101 when the extra is absent. Since 101 > 100, a launch without a position logs
     * no per-title events.
     */
    public int position;
    public FourKWallpaperItem.DataBean wallpaper;
    /**
     * Holds one entry, which is null when the preview URL has no dot. The list itself is null when
     * the external files directory is unavailable.
     */
    public List<String> filePaths;

    public static void startForResult(Fragment fragment, int requestCode, int position, FourKWallpaperItem.DataBean data) {
        Intent i = new Intent(fragment.getContext(), FourKPreViewActivity.class);
        i.putExtra(KEY_WALLPAPER, data);
        i.putExtra("position", position);
        fragment.startActivityForResult(i, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentFlag(true);
        setContentView(R.layout.activity_4k_preview);
        previewImage = findViewById(R.id.iv_image);
        loadingLayout = findViewById(R.id.layout_loading);
        loadFailLayout = findViewById(R.id.layout_load_fail);
        setWallpaperLayout = findViewById(R.id.layout_set_wallpaper);
        progressBar = findViewById(R.id.progress_bar);

        findViewById(R.id.iv_back).setOnClickListener(this::onClick);
        findViewById(R.id.tv_reload).setOnClickListener(this::onClick);
        setWallpaperLayout.setOnClickListener(this::onClick);

        // 获取选中数据
        Intent i = getIntent();
        wallpaper = i.getParcelableExtra(KEY_WALLPAPER);
        // Without the parcelable item nothing is downloaded; only the navigation-bar margin step
        // below runs.
        if (wallpaper != null) {
            EventTracker.getInstance().logEvent("show_wp_4k");
            EventTracker.getInstance().logEvent("show_wp_all");
            position = i.getIntExtra("position", 101);
            if (position <= 100) {
                EventTracker.getInstance().logEvent("wallpaper_4k_thumbnail_show_" + wallpaper.getTitle());
            }

            loadingLayout.setVisibility(View.VISIBLE);

            // 获取图片名
            filePaths = getFilePath(wallpaper);

            // 下载
            if (!CollectionUtils.isEmpty(filePaths)) {
                // CollectionUtils.isEmpty treats null and empty alike, so the download is skipped
                // when getFilePath returned null.
                checkStoragePermission();
            }
        }

        if (AppUtils.hasNavigationBar(this)) {
            // Lifts the set-wallpaper button 80dp above the bottom edge when a navigation bar is
            // present.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) setWallpaperLayout.getLayoutParams();
            params.setMargins(0, 0, 0, AppUtils.dpToPx(this, 80));
        }
    }

    /**
     * A non-null app-specific external directory counts as permitted. Only without one are both
     * storage permissions checked and, if missing, requested with code 8.
     * onRequestPermissionsResult only logs a grant, so the download then starts only when the user
     * taps reload.
     */
    public final void checkStoragePermission() {
        // 没有外部目录时才需要检查存储权限
        File file = getExternalFilesDir("wallpaper_4k");
        boolean permission = file != null;
        if (!permission) {
            permission = (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                    (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }

        if (!permission) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8);
        } else {
            downloadPreview();
        }
    }

    /**
     * Offline, it shows a toast and the failure layout so reload stays available. Online, it
     * streams the preview URL into filePaths.get(0) and reports through the listener below.
     */
    public final void downloadPreview() {
        boolean connected = AppUtils.isNetworkAvailable(this);
        if (connected) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            DownloadUtil util = DownloadUtil.getInstance();
            util.downloadFile(wallpaper.getPreview(), filePaths.get(0), new DownloadListener() {
                @Override
                public void onSuccess(String url, File file) {
                    EventTracker.getInstance().logEvent("load_suc_4k");
                    EventTracker.getInstance().logEvent("download_success");
                    EventTracker.getInstance().logEvent("download_4k_" + wallpaper.getId());
                    if (filePaths.size() != 0) {
                        try {
                            // Glide loads the local file path written by the download rather than
                            // the remote URL. Hiding the loading views is delegated to
                            // FourKPreviewHideRunnable, posted to the UI thread.
                            Glide.with(FourKPreViewActivity.this).load(filePaths.get(0)).into(previewImage);
                            runOnUiThread(new FourKPreviewHideRunnable(FourKPreViewActivity.this));
                        } catch (Exception e) {
                        }

                    }
                }

                @Override
                public void onProgress(String url, int progress) {
                    progressBar.setProgress(progress);
                }

                @Override
                public void onFailure(String url, String errorInfo) {
                    // Swaps the loading layout for the failure layout, whose reload button
                    // restarts from checkStoragePermission.
                    loadingLayout.setVisibility(View.GONE);
                    loadFailLayout.setVisibility(View.VISIBLE);
                    EventTracker.getInstance().logEvent("load_fail_all");
                    EventTracker.getInstance().logEvent("load_fail_4k");
                }
            });
        } else {
            Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result finishes this screen. Only request 9 with RESULT_OK also stores the
        // preview URL in the default preferences.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString(KEY_WALLPAPER, wallpaper.getPreview());
            editor.apply();
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both entries are checked because two permissions were requested; the length guard covers
        // an empty result array from a cancelled request.
        if (requestCode == 8 && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Log.d("FourKPreViewActivity", "permission granted");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 获取图片名
    private List<String> getFilePath(FourKWallpaperItem.DataBean data) {
        // 获取根目录
        File file = getExternalFilesDir("wallpaper_4k");
        if (file == null) {
            return null;
        }

        List<String> paths = new ArrayList<>();
        String absolutePath = file.getPath();
        int id = data.getId();
        String preview = data.getPreview();
        String wallpaperPath = null;
        if (!TextUtils.isEmpty(preview) && preview.contains(".")) {
            String ext = preview.substring(preview.lastIndexOf("."));
            wallpaperPath = absolutePath + File.separator + id + File.separator + "wallpaper" + ext;
        }

        paths.add(wallpaperPath);
        return paths;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is logged after super.onBackPressed(), which has already started finishing the
        // activity.
        AppUtils.logEvent("back_wp_all", "back_wp_4k_all");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                EventTracker.getInstance().logEvent("back_wp_4k");
                EventTracker.getInstance().logEvent("back_wp_4k_all");
                EventTracker.getInstance().logEvent("back_wp");
                EventTracker.getInstance().logEvent("back_wp_all");
                onBackPressed();
                break;
            case R.id.tv_reload:
                checkStoragePermission();
                break;
            case R.id.layout_set_wallpaper:
                if (position <= 100) {
                    EventTracker.getInstance().logEvent("wallpaper_4k_detail_download_" + wallpaper.getTitle());
                }
                EventTracker.getInstance().logEvent("set_all");
                EventTracker.getInstance().logEvent("set_4k");
                // The file is null when the list is empty or its entry is null; exists() then
                // guards against a download that never completed.
                File wallpaperFile = CollectionUtils.isEmpty(filePaths) || filePaths.get(0) == null ? null : new File(filePaths.get(0));
                if (wallpaperFile == null || !wallpaperFile.exists()) {
                    Log.w("FourKPreViewActivity", "getWallpaperFile: files == null");
                } else {
                    Log.d("FourKPreViewActivity", "file " + wallpaperFile.getPath());
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    Bitmap bitmap = null;
                    try {
                        Log.d("FourKPreViewActivity", "background set start");
                        // When decodeWallpaperBitmap returns null, the raw file bytes go to
                        // setStream. Otherwise the bitmap is re-encoded as JPEG at quality 100 and
                        // streamed from memory.
                        bitmap= AppUtils.decodeWallpaperBitmap(this,wallpaperFile);
                        if (null == bitmap) {
                            try (FileInputStream in = new FileInputStream(wallpaperFile)) {
                                Log.d("FourKPreViewActivity", "toWallpaperPreview: " + in.available() / 1024);
                                wallpaperManager.setStream(in);
                            }
                        } else {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            ByteArrayInputStream in = new ByteArrayInputStream(outputStream.toByteArray());
                            wallpaperManager.setStream(in);

                        }
                        // Success path: toast, apply event, finish, then notifyWallpaperSet.
                        Toast.makeText(this, "Desktop wallpaper is set successfully", Toast.LENGTH_SHORT).show();
                        EventTracker.getInstance().logEvent("apply_4k_" + wallpaper.getId());
                        finish();
                        AppUtils.notifyWallpaperSet();
                        Log.d("FourKPreViewActivity", "background set end ");
                    }catch (Exception e){
                        e.printStackTrace();
                        WallpaperDataManager.getInstance().preferences.edit().putBoolean("has_push_wallpaper_error", true).apply();
                    } catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                    super.onPause();

                }
                break;
        }
    }
}
