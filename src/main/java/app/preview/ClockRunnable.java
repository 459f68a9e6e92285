/*
 * Runnable that takes a ClockPreviewActivity but keeps no reference to it; running it has no
 * effect.
 */
package app.preview;

import com.norvenor.live.wallpapers.fourdwallpaper.ClockPreviewActivity;

public class ClockRunnable implements Runnable {

    public ClockRunnable(ClockPreviewActivity preview) {
    }

    @Override
    public void run() {
    }
}
