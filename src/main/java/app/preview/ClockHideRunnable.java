package app.preview;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;

/**
 * Runs once the clock preview is ready: hides loading and failure views and shows the set button.
 */
public final class ClockHideRunnable implements
        Runnable {
    public final ClockPreviewActivity preview;

    public ClockHideRunnable(ClockPreviewActivity preview) {
        this.preview = preview;
    }

    @Override
    public final void run() {
        ClockPreviewActivity tmp = this.preview;
        tmp.loadingLayout.setVisibility(View.GONE);
        tmp.loadFailLayout.setVisibility(View.GONE);
        tmp.setWallpaperButton.setVisibility(View.VISIBLE);
    }
}
