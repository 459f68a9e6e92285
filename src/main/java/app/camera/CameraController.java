/*
 * Opens an android.hardware.Camera, points its preview at the given SurfaceHolder, rotates it to
 * match the screen and starts the preview. startCamera takes the camera id from the constructor,
 * or from the stored "wallpaper_camera_facing" preference when useGivenCameraId is false. If
 * opening fails, startCamera reposts itself every 500 ms through a Handler. stopCamera cancels
 * that retry and releases the camera. Both methods share the camera and retryHandler fields, so
 * the retry loop ends only when stopCamera runs.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.live.wallpaper.data.WallpaperDataManager;

public class CameraController {
    public Camera camera;
    public int cameraId;
    public boolean useGivenCameraId;
    public Context context;
    public SurfaceHolder surfaceHolder;
    public Handler retryHandler;
    /**
     * Kept as one object so that stopCamera removes exactly the callback that startCamera posted.
     */
    public final Runnable retry = this::startCamera;

    public CameraController(Context context, SurfaceHolder surfaceHolder, int cameraId, boolean useGivenCameraId) {
        this.context = context;
        this.surfaceHolder = surfaceHolder;
        this.cameraId = cameraId;
        this.useGivenCameraId = useGivenCameraId;
    }

    /**
     * Computes the angle for setDisplayOrientation from the sensor's mounting angle and the
     * current display rotation. For a back camera mounted at 90 with the screen at ROTATION_90,
     * the result is (90 - 90 + 360) % 360 = 0. For a front camera at 270 with ROTATION_0, it is
     * (360 - 270) % 360 = 90.
     */
    public int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 0;
        if (rotation != Surface.ROTATION_0) {
            if (rotation != Surface.ROTATION_90) {
                if (rotation != Surface.ROTATION_180) {
                    if (rotation == Surface.ROTATION_270) {
                        degrees = 270;
                    }
                } else {
                    degrees = 180;
                }
            } else {
                degrees = 90;
            }
        }
        // Front cameras are mirrored
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The display angle is added and the sum negated to undo the mirroring. The outer %
            // 360 turns a result of 360 into 0.
            return (360 - ((degrees + cameraInfo.orientation) % 360)) % 360;
        }
        // The + 360 keeps the difference non-negative before the modulo. For example, an
        // orientation of 0 with degrees 90 gives 270.
        return ((cameraInfo.orientation - degrees) + 360) % 360;
    }

    public void startCamera() {
        try {
            if (!this.useGivenCameraId) {
                this.cameraId = WallpaperDataManager.getInstance().preferences.getInt("wallpaper_camera_facing", 0);
            }
            // If open throws, the catch leaves camera as it was, so a null camera here leads to
            // the retry branch below.
            this.camera = Camera.open(this.cameraId);
            this.camera.setPreviewCallback(new PreviewBufferRecycler(this));
            this.camera.setDisplayOrientation(getDisplayOrientation(this.cameraId));
            this.camera.setPreviewDisplay(this.surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure above is only printed. If open succeeded but a later setup step threw, the
        // camera is non-null and the preview is still started.
        // new Handler() binds to the calling thread's looper, so startCamera has to run on a
        // looper thread. The retry every 500 ms has no limit until stopCamera cancels it.
        if (this.camera != null) {
            try {
                this.camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Retry until the camera can be opened
            retryHandler = new Handler();
            retryHandler.postDelayed(retry, 500);
        }
    }

    /**
     * Fields that are still null are skipped, so this can run before startCamera or twice in a
     * row.
     */
    public void stopCamera() {
        if (this.retryHandler != null) {
            this.retryHandler.removeCallbacks(retry);
        }
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
                this.camera.setPreviewCallback(null);
                this.camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when release threw, so the next startCamera opens a fresh camera
            // instead of reusing this one.
            this.camera = null;
            System.gc();
        }
    }
}
