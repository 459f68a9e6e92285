/*
 * Runs the camera preview as a live wallpaper: each engine builds a CameraController on its
 * surface with the camera index stored in preferences, starts it when the engine is created and
 * again whenever the wallpaper becomes visible, and stops it when the wallpaper is hidden or
 * destroyed.
 */
package com.norvenor.live.wallpapers.camerawallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import app.camera.CameraController;
import app.live.wallpaper.data.WallpaperDataManager;

public class CameraLiveWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new CameraEngine();
    }

    public class CameraEngine extends Engine {
        public CameraController cameraController;

        public CameraEngine() {
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The index falls back to 0 when the preference has never been written.
            int cameraIndex = WallpaperDataManager.getInstance().preferences.getInt("wallpaper_camera_facing", 0);

            // The camera controller must exist before any other callback runs, because onDestroy and
            // onVisibilityChanged call it without a null check.
            cameraController = new CameraController(getApplicationContext(), surfaceHolder, cameraIndex, isPreview());
            cameraController.startCamera();
            // Touch delivery is switched on, but onTouchEvent only hands each event to the base
            // engine.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            cameraController.stopCamera();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Hiding stops the camera and showing starts it again, so a hidden wallpaper does not
            // keep the camera running.
            if (visible) {
                cameraController.startCamera();
            } else {
                cameraController.stopCamera();
            }
        }
    }
}
