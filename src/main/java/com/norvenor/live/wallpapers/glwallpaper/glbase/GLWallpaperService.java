/*
 * A wallpaper service whose engines render with a GLSurfaceView.Renderer. Each GLEngine builds an
 * unattached WallpaperGLSurfaceView in onCreate and tears it down in onDestroy. setRenderer,
 * onResume and onPause pass straight through to that view, so they work only after onCreate.
 */
package com.norvenor.live.wallpapers.glwallpaper.glbase;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A WallpaperService whose engine renders through a GLSurfaceView.Renderer onto the wallpaper
 * surface: a GLSurfaceView that is never attached to a window hands out the engine's SurfaceHolder,
 * so its GL thread draws on the wallpaper.
 */
public class GLWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    public class GLEngine extends Engine {
        public WallpaperGLSurfaceView glSurfaceView;

        /**
         * A GLSurfaceView drawing on the engine's surface instead of its own.
         */
        public class WallpaperGLSurfaceView extends GLSurfaceView {
            public WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView creates its EGL surface on whatever getHolder returns, so
                // returning the engine's holder makes it draw on the wallpaper.
                return getSurfaceHolder();
            }

            /**
             * Ends the GL thread, as leaving a window would.
             */
            public void onDestroy() {
                // The view is never attached to a window, so the detach hook is called by hand to
                // stop its GL thread.
                super.onDetachedFromWindow();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Built here, so setRenderer and the other pass-throughs work only after the engine is
            // created.
            glSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glSurfaceView.onDestroy();
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            glSurfaceView.setRenderer(renderer);
        }

        public void onResume() {
            glSurfaceView.onResume();
        }

        public void onPause() {
            glSurfaceView.onPause();
        }
    }
}
