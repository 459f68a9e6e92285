/*
 * Shows a three-layer wallpaper preview: on creation it reads the wallpaper item from the intent,
 * builds one local file path per layer under the app's external "wallpaper_3d" directory and
 * starts downloading the layers. Each download callback sets one bit in a success or failure mask
 * and calls checkAllLayers, which acts only once all three layers have reported. It then either
 * hands the paths to the renderer and resumes the GL preview, or shows the failure layout with its
 * reload button. The set-wallpaper button saves the paths and motion mode to preferences, opens
 * the system live wallpaper screen for LiveWallpaperService and finishes. Lifecycle callbacks
 * stop, resume and pause the preview engine along with the GL view.
 */
package com.norvenor.live.wallpapers.fourdwallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.AppUtils;

import app.live.wallpaper.data.WallpaperDataManager;
import app.analytics.EventTracker;
import app.wallpaper.engine.WallpaperEngine;
import app.wallpaper.engine.WallpaperRenderer;
import app.preview.ThreeDPreviewCallback;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.norvenor.live.wallpapers.glwallpaper.LiveWallpaperService;
import com.norvenor.live.wallpapers.network.download.DownloadListener;
import com.norvenor.live.wallpapers.network.download.DownloadUtil;
import com.norvenor.live.wallpapers.network.entity.ThreeDWallpaperItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import livewallpaper.hd.parallax.lucky.background.wallpaper3d.R;

public class ThreeDPreViewActivity extends BaseActivity implements View.OnClickListener {

  /**
   * All three layer bits set: layer n owns bit 1 << n, so 0b111 means layers 0, 1 and 2 have each
   * reported.
   */
  static final int DEFAULT_MASK = 0b111;

  public GLSurfaceView glSurfaceView;
  public WallpaperEngine previewController;

  public ThreeDWallpaperItem.DataBean wallpaperItem;
  public LinearLayout loadingLayout;
  public LinearLayout loadFailLayout;
  public LinearLayout setWallpaperLayout;

  public ProgressBar progressBar;

  // one bit per layer
  public int loadedLayersMask = 0;
  /**
   * Bits of layers whose download failed; ORed with loadedLayersMask, it tells checkAllLayers when
   * every layer has finished.
   */
  public int failedLayersMask = 0;
  //进度记录
  public SparseIntArray layerProgress = new SparseIntArray(3);

  /**
   * Destination file of each layer, indexed by layer number; stays null when the item has no
   * pictures or the external files directory is unavailable.
   */
  public List<String> imagePaths;
  public WallpaperEngine.MotionMode currentMode = WallpaperEngine.MotionMode.NONE;
  /**
   * Saved as an ordinal when the wallpaper is set, while currentMode is the mode given to the
   * preview renderer.
   */
  public WallpaperEngine.MotionMode selectedMode = WallpaperEngine.MotionMode.NONE;
  /**
   * Set before the activity closes so that download callbacks arriving afterwards still log events
   * but skip their view updates.
   */
  public boolean isBackPressed;
  /**
   * A missing extra defaults to 101, which skips the detail events logged only for values up to
   * 100.
   */
  public int position;

  /**
   * Static and called from every download callback; it does nothing until each of the three layers
   * is marked as either loaded or failed.
   */
  public static void checkAllLayers(ThreeDPreViewActivity activity) {
    // Example: layers 0 and 2 succeed (0b101) and layer 1 fails (0b010); the OR is 0b111, but
    // loaded is not, so the failure branch runs.
    if ((activity.loadedLayersMask | activity.failedLayersMask) == DEFAULT_MASK) {
      if (activity.loadedLayersMask == DEFAULT_MASK) {
        activity.progressBar.setProgress(activity.progressBar.getMax());
        Log.d("ThreeDPreViewActivity","download all success");
        // Cleared so that a reload through checkStoragePermission counts the three layers again
        // from nothing.
        activity.loadedLayersMask = 0;
        activity.failedLayersMask = 0;
        EventTracker.getInstance().logEvent("download_success");
        EventTracker.getInstance().logEvent("load_suc_3d");
        EventTracker.getInstance().logEvent("download_3d_" + activity.wallpaperItem.getId());
        if (activity.isBackPressed) {
          return;
        }
        Log.d("ThreeDPreViewActivity","toWallpaperPreview");
        if (activity.wallpaperItem != null) {
          activity.glSurfaceView.setVisibility(View.VISIBLE);
          WallpaperRenderer renderer = activity.previewController.renderer;
          if (renderer != null) {
            // The renderer reads the downloaded files through these paths, so they are set before
            // resume starts drawing.
            renderer.imagePaths = activity.imagePaths;
            renderer.setMotionMode(activity.currentMode);
          }
          activity.previewController.resume();
          EventTracker.getInstance()
              .logEvent(String.format("preview_action_pre_%s_set_%s", activity.currentMode.ordinal(),
                  activity.selectedMode.ordinal()));
        }
      } else {
        Log.d("ThreeDPreViewActivity","download all fail");
        activity.loadedLayersMask = 0;
        activity.failedLayersMask = 0;
        AppUtils.logEvent("load_fail_3d", "load_fail_all");
        if (activity.isBackPressed) {
          return;
        }
        activity.loadingLayout.setVisibility(View.GONE);
        activity.loadFailLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTranslucentFlag(true);
    setContentView(R.layout.activity_preview);
    ArrayList<String> paths = null;
    // always fails, so the mode stays NONE
    try {
      WallpaperEngine.MotionMode.values();
      throw new NullPointerException();
    } catch (Throwable e) {
      Log.w("liveMode", "set mode ex " + e.getMessage());
    }
    glSurfaceView = findViewById(R.id.surface_view);
    loadingLayout = findViewById(R.id.layout_loading);
    loadFailLayout = findViewById(R.id.layout_load_fail);
    setWallpaperLayout = findViewById(R.id.layout_set_wallpaper);
    setWallpaperLayout.setOnClickListener(this);
    progressBar = findViewById(R.id.progress_bar);
    findViewById(R.id.iv_back).setOnClickListener(this);
    findViewById(R.id.tv_reload).setOnClickListener(this);
    if (AppUtils.hasNavigationBar(this)) {
      ((FrameLayout.LayoutParams) setWallpaperLayout.getLayoutParams()).setMargins(0, 0, 0,
          AppUtils.dpToPx(this, 80.0F));
    }
    Intent intent = getIntent();
    wallpaperItem = intent.getParcelableExtra("wallpaper");
    if (wallpaperItem != null) {
      EventTracker.getInstance().logEvent("show_wp_3d");
      EventTracker.getInstance().logEvent("show_wp_all");
      position = intent.getIntExtra("position", 101);
      if (position <= 100) {
        EventTracker.getInstance().logEvent("wallpaper_detail_show_"+wallpaperItem.getTitle());
      }
      // Created only when a wallpaper item is present, which is why the lifecycle methods check it
      // for null.
      previewController = new WallpaperEngine(this, glSurfaceView, new ThreeDPreviewCallback(this));
      File externalFilesDir = getExternalFilesDir("wallpaper_3d");
      if (externalFilesDir != null) {
        ThreeDWallpaperItem.DataBean.PicturesBean pictures = wallpaperItem.getPictures();
        if (pictures != null) {
          String path = externalFilesDir.getPath();
          // Paths are built in layer order 1, 2, 3 so that list index matches the layer number
          // used by downloadLayer.
          paths = new ArrayList<>(3);
          paths.add(AppUtils.getWallpaperFilePath(wallpaperItem.getId(), pictures.getLayer1(), path, "layer1"));
          paths.add(AppUtils.getWallpaperFilePath(wallpaperItem.getId(), pictures.getLayer2(), path, "layer2"));
          paths.add(AppUtils.getWallpaperFilePath(wallpaperItem.getId(), pictures.getLayer3(), path, "layer3"));
        }
      }
      imagePaths = paths;
      // With no paths no download starts, and the loading layout is left as the layout defines it.
      if (!CollectionUtils.isEmpty(paths)) {
        checkStoragePermission();
      }
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        EventTracker.getInstance().logEvent("back_wp_3d");
        EventTracker.getInstance().logEvent("back_wp_3d_all");
        EventTracker.getInstance().logEvent("back_wp");
        EventTracker.getInstance().logEvent("back_wp_all");
        onBackPressed();
        break;
      case R.id.tv_reload:
        checkStoragePermission();
        break;
      case R.id.layout_set_wallpaper:
        if (position <= 100) {
          EventTracker.getInstance().logEvent("wallpaper_detail_download_"+wallpaperItem.getTitle());
        }
        EventTracker.getInstance().logEvent("set_all");
        EventTracker.getInstance().logEvent("set_3d");
        EventTracker.getInstance()
            .logEvent(String.format("set_action_pre_%s_set_%s", currentMode.ordinal(), selectedMode.ordinal()));
        WallpaperDataManager dataManager = WallpaperDataManager.getInstance();
        // The layer paths are stored as a JSON array and the mode as an ordinal before the system
        // screen opens.
        String pathsJson = new Gson().toJson(imagePaths);
        dataManager.preferences.edit().putString("wallpaper_image_path", pathsJson).apply();
        WallpaperDataManager.getInstance().preferences.edit()
            .putInt("wallpaper_threed_live_mode", selectedMode.ordinal()).apply();
        // If starting the system screen throws, the exception is only logged; the result,
        // thumbnail and finish steps are skipped and the activity stays open.
        try {
          Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
          intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
              new ComponentName(this, LiveWallpaperService.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(intent);
          EventTracker.getInstance().logEvent("apply_3d_" + wallpaperItem.getId());
          new FourDActivity().incrementRatingCount();
          // Result code 101 tells the calling activity that the wallpaper was applied.
          setResult(101);
          saveWallpaperThumbnail();
          finish();
          AppUtils.notifyWallpaperSet();
        } catch (Exception e) {
          Log.d("ThreeDPreViewActivity", "toWallpaperPreview exception " + e.getMessage());
        }
        break;
    }
  }

  /**
   * When the app-specific external directory is available, the download starts without asking for
   * permissions; otherwise both storage permissions must already be granted.
   */
  public final void checkStoragePermission() {
    if (getExternalFilesDir("wallpaper_3d") != null) {
      startDownload();
    } else if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this,
        Manifest.permission.READ_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
      startDownload();
    } else {
      // Request code 8 is the value onRequestPermissionsResult checks.
      ActivityCompat.requestPermissions(this,
          new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE }, 8);
    }
  }

  public final void startDownload() {
    // When AppUtils.isNetworkAvailable returns false, no download starts and the failure layout with its reload button
    // is shown.
    if (!AppUtils.isNetworkAvailable(this)) {
      Toast.makeText(this, R.string.fourd_network_error, Toast.LENGTH_SHORT).show();
      loadingLayout.setVisibility(View.GONE);
      loadFailLayout.setVisibility(View.VISIBLE);
      return;
    }
    loadFailLayout.setVisibility(View.GONE);
    loadingLayout.setVisibility(View.VISIBLE);
    // Old per-layer progress is dropped so a reload's bar starts from zero.
    layerProgress.clear();
    downloadLayer(wallpaperItem.getPictures().getLayer1(), 0);
    downloadLayer(wallpaperItem.getPictures().getLayer2(), 1);
    downloadLayer(wallpaperItem.getPictures().getLayer3(), 2);
  }

  public final void downloadLayer(String imageUrl, int layer) {
    // The layer index serves both as the imagePaths index and as the mask bit, so a layer with no
    // path is skipped and never sets a bit.
    if (imagePaths.size() <= layer) {
      return;
    }
    DownloadUtil.getInstance().downloadFile(imageUrl, imagePaths.get(layer), new DownloadListener() {
      @Override public void onSuccess(String url, File file) {
        Log.d("ThreeDPreViewActivity","download layer" + layer + " success");
        // The listener captures layer, so each callback marks only its own bit.
        loadedLayersMask = loadedLayersMask | (1 << layer);
        checkAllLayers(ThreeDPreViewActivity.this);
      }

      @Override public void onFailure(String url, String errMessage) {
        Log.d("ThreeDPreViewActivity","download layer" + layer + " fail");
        failedLayersMask = failedLayersMask | (1 << layer);
        checkAllLayers(ThreeDPreViewActivity.this);
      }

      @Override public void onProgress(String url, int progress) {
        // SparseIntArray.append replaces the value of an existing key, so each layer keeps only
        // its latest progress.
        layerProgress.append(layer, progress);
        int sum = 0;
        for (int i = 0; i < layerProgress.size(); i++) {
          sum = sum + layerProgress.valueAt(i);
        }
        // The sum is always divided by three, even before every layer has reported: progress
        // values of 90, 60 and 30 give 180 / 3 = 60.
        int percent = sum / 3;
        progressBar.setProgress(percent);
      }
    });
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // Only logs when both permissions from request 8 are granted; the download then begins when
    // the reload button calls checkStoragePermission again.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 8 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
      Log.d("ThreeDPreViewActivity","permission granted");
    }
  }

  @Override public void onBackPressed() {
    // Set before the superclass call closes the activity, so pending download callbacks see it.
    isBackPressed = true;
    super.onBackPressed();
    AppUtils.logEvent("back_wp_all", "back_wp_3d_all");
  }

  @Override public void onPause() {
    // The engine is stopped before the GL view pauses, and on resume it restarts before the view,
    // in both cases ahead of the superclass call.
    if (previewController != null) {
      previewController.stop();
    }
    if (glSurfaceView != null) {
      try {
        glSurfaceView.onPause();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    super.onPause();
  }

  @Override public void onResume() {
    if (previewController != null) {
      previewController.resume();
    }
    if (glSurfaceView != null) {
      try {
        glSurfaceView.onResume();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    super.onResume();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 9 with RESULT_OK saves the thumbnail, but the activity finishes on any result.
    if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
      saveWallpaperThumbnail();
    }
    finish();
  }

  @Override public void onDestroy() {
    if (previewController != null) {
      // The engine is paused here, not stopped as in onPause.
      previewController.pause();
    }
    super.onDestroy();
  }

  /**
   * Stores the item's thumbnail under the key "wallpaper" in the default shared preferences.
   */
  public final void saveWallpaperThumbnail() {
    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("wallpaper", wallpaperItem.getThumbnail());
    editor.apply();
  }
}
