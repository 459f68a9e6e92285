/*
 * Ends the loading display of a FourKPreViewActivity. It hides the loading and load-failure
 * layouts and reveals the set-wallpaper layout, and must run on the UI thread since it changes
 * views.
 */
package app.preview;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.FourKPreViewActivity;

public final class FourKPreviewHideRunnable implements
        Runnable {
    public final FourKPreViewActivity activity;

    public FourKPreviewHideRunnable(FourKPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.loadFailLayout.setVisibility(View.GONE);
        this.activity.setWallpaperLayout.setVisibility(View.VISIBLE);
    }
}
