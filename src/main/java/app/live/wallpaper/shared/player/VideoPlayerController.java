/*
 * Drives a MediaPlayer that the owner creates and assigns, plus an optional Surface, through
 * prepare, start, pause and release. The path is read from WallpaperDataManager's preferences on
 * each prepare, so a newly saved path takes effect once the owner assigns a fresh player after
 * release. start prepares on demand, and the prepared flag guards every call on the player.
 */
package app.live.wallpaper.shared.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import app.live.wallpaper.data.WallpaperDataManager;

/**
 * Plays the saved lighting video on a loop with the MediaPlayer its owner assigns. A preview plays
 * the path saved under "wallpaper_media_path_preview", the set wallpaper the one under
 * "wallpaper_media_path_applied".
 */
public class VideoPlayerController {
    public final Context context;
    public final boolean isPreview;
    public MediaPlayer mediaPlayer;
    public Surface surface;
    public boolean prepared;

    public VideoPlayerController(Context context, boolean isPreview) {
        this.context = context;
        this.isPreview = isPreview;
    }

    /**
     * Loads the saved path into the player. Failures are logged and leave it unprepared.
     */
    public void prepare() {
        // With no player or an already prepared one there is nothing to do, so the owner must
        // assign mediaPlayer before start has any effect.
        if (mediaPlayer == null || prepared) {
            return;
        }
        String path = WallpaperDataManager.getInstance().preferences
                .getString(isPreview ? "wallpaper_media_path_preview" : "wallpaper_media_path_applied", null);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(true);
            // The surface is handed over only here, before prepare; a surface assigned after
            // preparation isn't applied by this class.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepare();
            prepared = true;
        } catch (Exception e) {
            Log.w("VideoPlayerController", "prepare " + path + " failed: " + e.getMessage());
        }
    }

    public void start() {
        prepare();
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        start();
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }
}
