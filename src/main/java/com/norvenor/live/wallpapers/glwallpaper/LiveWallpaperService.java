/*
 * Runs a GL-based live wallpaper whose engine passes rendering to a WallpaperEngine built for each
 * engine instance. The engine's callbacks drive that renderer: it resumes when the wallpaper is
 * shown, stops when it is hidden, and is paused before the engine is destroyed.
 */
package com.norvenor.live.wallpapers.glwallpaper;

import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.norvenor.live.wallpapers.glwallpaper.glbase.GLWallpaperService;

import app.wallpaper.engine.WallpaperEngine;

public class LiveWallpaperService extends GLWallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new LiveWallpaperEngine();
    }

    public class LiveWallpaperEngine extends GLEngine {
        public WallpaperEngine renderer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The renderer is null until this runs, so the other callbacks expect onCreate to have
            // come first.
            renderer = new WallpaperEngine(LiveWallpaperService.this.getApplicationContext(), this);
        }

        @Override
        public void onDestroy() {
            // Paused before super.onDestroy, so the renderer is told while the engine it was given
            // is still running.
            renderer.pause();
            super.onDestroy();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Offsets are only logged, and only outside the preview; they do not move what is
            // drawn.
            if (!isPreview()) {
                Log.i("LiveWallpaperService", xOffset + ", " + yOffset + ", " + xOffsetStep + ", " + yOffsetStep);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                renderer.resume();
            } else {
                renderer.stop();
            }
        }
    }

}
