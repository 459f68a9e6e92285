package com.norvenor.live.wallpapers.mpwallpaper;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.live.wallpaper.shared.player.VideoPlayerController;

public class MPWallpaperService extends WallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new MediaPlayerEngine();
    }

    public class MediaPlayerEngine extends WallpaperService.Engine {

        public VideoPlayerController videoPlayer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Each engine owns one controller, and that controller is released in onDestroy.
            VideoPlayerController player = new VideoPlayerController(MPWallpaperService.this.getApplicationContext(), isPreview());
            videoPlayer = player;
            // The controller gets its MediaPlayer before prepare() is called.
            player.mediaPlayer = new MediaPlayer();
            player.prepare();
        }

        @Override
        public void onDestroy() {
            videoPlayer.release();
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            VideoPlayerController player = videoPlayer;
            Surface surface = holder.getSurface();
            MediaPlayer mediaPlayer = player.mediaPlayer;
            // Surface changes that arrive while there is no MediaPlayer are ignored.
            if (mediaPlayer != null) {
                try {
                    // The surface is stored before setSurface, so it is kept even if setSurface
                    // throws. Errors are logged and not rethrown.
                    player.surface = surface;
                    mediaPlayer.setSurface(surface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Playback runs only while the wallpaper is visible and pauses when it is hidden.
            if (visible) {
                videoPlayer.start();
            } else {
                videoPlayer.pause();
            }
        }
    }

}
