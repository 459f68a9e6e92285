/*
 * Connects one WallpaperRenderer to one of two hosts: a preview GLSurfaceView in an activity, or a
 * live wallpaper's GLEngine. The preview constructor leaves the image paths for the activity to
 * fill. The wallpaper constructor loads the paths and the motion mode from WallpaperDataManager's
 * preferences. resume, stop and pause forward only to the GLEngine, so in a preview the activity
 * drives its own view.
 */
package app.wallpaper.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvenor.live.wallpapers.glwallpaper.glbase.GLWallpaperService;

import java.util.List;

import app.live.wallpaper.data.WallpaperDataManager;

/**
 * Drives a WallpaperRenderer, either on a preview activity's GLSurfaceView or on a live wallpaper's
 * GLEngine. The renderer is a stand-in (see WallpaperRenderer); the gyroscope motion is not rebuilt.
 */
public class WallpaperEngine {

    /**
     * Saved by its ordinal under "wallpaper_threed_live_mode", so the order must not change.
     */
    public enum MotionMode {
        NONE
    }

    /**
     * The preview activity the engine reports to.
     */
    public interface ActivityHost {
        /**
         * The renderer has its layers and is running.
         */
        void onPreviewReady();
    }

    public final Context context;
    public WallpaperRenderer renderer;
    public GLSurfaceView glSurfaceView;
    public ActivityHost host;
    public GLWallpaperService.GLEngine glEngine;

    /**
     * Preview: the activity sets the renderer's paths and mode once its layers are downloaded.
     */
    public WallpaperEngine(Context context, GLSurfaceView glSurfaceView, ActivityHost host) {
        this.context = context;
        this.glSurfaceView = glSurfaceView;
        this.host = host;
        renderer = new WallpaperRenderer();
        // setRenderer may be called only once per GLSurfaceView, so one view can't serve a second
        // engine.
        glSurfaceView.setRenderer(renderer);
    }

    /**
     * Live wallpaper: the paths and mode are the ones the 3D preview saved when it was set.
     */
    public WallpaperEngine(Context context, GLWallpaperService.GLEngine glEngine) {
        this.context = context;
        this.glEngine = glEngine;
        renderer = new WallpaperRenderer();
        SharedPreferences preferences = WallpaperDataManager.getInstance().preferences;
        // A missing key parses to null, which leaves imagePaths null.
        renderer.imagePaths = new Gson().fromJson(preferences.getString("wallpaper_image_path", null),
                new TypeToken<List<String>>() {}.getType());
        // The stored int indexes values() directly. An absent key reads as 0, which is NONE; any
        // other stored value has to be a valid ordinal.
        renderer.setMotionMode(MotionMode.values()[preferences.getInt("wallpaper_threed_live_mode", 0)]);
        glEngine.setRenderer(renderer);
    }

    public void resume() {
        if (glEngine != null) {
            glEngine.onResume();
        }
        // The wallpaper constructor never sets host, so this fires only for a preview whose paths
        // are set, and it fires again on every resume.
        if (host != null && renderer.imagePaths != null) {
            host.onPreviewReady();
        }
    }

    public void stop() {
        if (glEngine != null) {
            glEngine.onPause();
        }
    }

    /**
     * Called when the owner is destroyed.
     */
    public void pause() {
        stop();
        // Clearing the host keeps later resumes from calling back into the destroyed activity.
        host = null;
    }
}
