package app.preview;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;

import app.wallpaper.engine.WallpaperEngine;

/**
 * Holds a ThreeDPreViewActivity for the engine; no interface methods are overridden here.
 */
public final class ThreeDPreviewCallback implements WallpaperEngine.ActivityHost {
    public final ThreeDPreViewActivity activity;

    public ThreeDPreviewCallback(ThreeDPreViewActivity activity) {
        this.activity = activity;
    }
}
