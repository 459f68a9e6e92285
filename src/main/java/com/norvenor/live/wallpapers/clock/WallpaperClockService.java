/*
 * Hosts the clock wallpaper: each engine owns a WallpaperClockManager bound to its surface,
 * restores the applied item, passes surface sizes and visibility to it, and releases it when the
 * surface is destroyed.
 */
package com.norvenor.live.wallpapers.clock;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.google.gson.Gson;

public class WallpaperClockService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    public class ClockEngine extends Engine {
        public WallpaperClockManager manager;

        public ClockEngine() {
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            manager = new WallpaperClockManager(getApplicationContext(), isPreview());
            // The holder must be set before applyItem, because the draw it schedules does nothing
            // without one.
            manager.surfaceHolder = surfaceHolder;
            // A new process has no current item; the one that applyWallpaper saved is drawn then.
            if (WallpaperClockManager.currentItem == null)
                WallpaperClockManager.currentItem = new Gson().fromJson(manager.preferences.getString(
                        "wallpaper_image_clock_applied", null), ClockWallpaperItem.class);
            // With no item saved, no draw is scheduled here; becoming visible later starts a loop
            // that posts frames without a clock.
            if (WallpaperClockManager.currentItem != null)
                manager.applyItem(WallpaperClockManager.currentItem);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Storing the size lets applyItem size later renderers and keeps the draw loop from
            // reading the frame itself.
            manager.surfaceWidth = width;
            manager.surfaceHeight = height;

            if (manager.renderer != null) {
                manager.renderer.setSize(width, height);
            }
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // After release the manager's handler is gone, so becoming visible again cannot
            // restart drawing for this engine.
            manager.release();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                manager.scheduleDraw();
            } else {
                manager.onPause();
            }
        }
    }
}
