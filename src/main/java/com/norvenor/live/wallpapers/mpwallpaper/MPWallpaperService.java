/*
 * Plays a video as the live wallpaper through a VideoPlayerController made for each engine.
 * onCreate builds the controller, gives it a new MediaPlayer and prepares it; onSurfaceChanged
 * then attaches the wallpaper surface to that player. Visibility changes start or pause playback,
 * and the controller is released when the engine is destroyed.
 */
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
            // The engine's preview state is passed in once at creation and is not updated later.
            videoPlayer = new VideoPlayerController(MPWallpaperService.this.getApplicationContext(), isPreview());
            videoPlayer.mediaPlayer = new MediaPlayer();
            videoPlayer.prepare();
        }

        @Override
        public void onDestroy() {
            videoPlayer.release();
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Surface surface = holder.getSurface();
            MediaPlayer mediaPlayer = videoPlayer.mediaPlayer;
            // Runs on every surface change, including size changes, so the newest surface is the
            // one stored and attached; an exception from setSurface is printed and the callback
            // returns normally.
            if (mediaPlayer != null) {
                try {
                    videoPlayer.surface = surface;
                    mediaPlayer.setSurface(surface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                videoPlayer.start();
            } else {
                videoPlayer.pause();
            }
        }
    }

}
