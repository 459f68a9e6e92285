package app.preview;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;

import app.wallpaper.engine.WallpaperEngine;

/**
 * Holds a ThreeDPreViewActivity for the engine and shows its set layout once the preview is ready.
 */
public final class ThreeDPreviewCallback implements WallpaperEngine.ActivityHost {
    public final ThreeDPreViewActivity activity;

    public ThreeDPreviewCallback(ThreeDPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewReady() {
        activity.runOnUiThread(new ThreeDPreviewShowRunnable(activity));
    }
}
