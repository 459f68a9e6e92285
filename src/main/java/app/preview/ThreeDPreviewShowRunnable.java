/*
 * Shows the ready state of a ThreeDPreViewActivity. ThreeDPreviewCallback posts it through
 * runOnUiThread when the engine reports the preview ready, and it then hides the loading and
 * failure layouts and shows the set-wallpaper layout.
 */
package app.preview;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.ThreeDPreViewActivity;

public final class ThreeDPreviewShowRunnable implements Runnable {
    public final ThreeDPreViewActivity activity;

    public ThreeDPreviewShowRunnable(ThreeDPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.loadFailLayout.setVisibility(View.GONE);
        this.activity.setWallpaperLayout.setVisibility(View.VISIBLE);
    }
}
