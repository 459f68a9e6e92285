/*
 * Moves a ClockPreviewActivity out of its loading or failure state. It hides both status layouts
 * and shows the set-wallpaper button, and must run on the UI thread because it touches views.
 */
package app.preview;

import android.view.View;

import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;

public final class ClockHideRunnable implements
        Runnable {
    public final ClockPreviewActivity preview;

    public ClockHideRunnable(ClockPreviewActivity preview) {
        this.preview = preview;
    }

    @Override
    public final void run() {
        this.preview.loadingLayout.setVisibility(View.GONE);
        this.preview.loadFailLayout.setVisibility(View.GONE);
        this.preview.setWallpaperButton.setVisibility(View.VISIBLE);
    }
}
