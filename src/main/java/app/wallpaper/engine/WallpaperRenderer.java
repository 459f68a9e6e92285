/*
 * A GLSurfaceView.Renderer that keeps the layer paths and motion mode it is given and clears the
 * screen to opaque black on every frame.
 */
package app.wallpaper.engine;

import android.opengl.GLSurfaceView;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the 3D layer renderer: it holds the layer image paths and the motion mode the
 * engine gives it, but draws no layers and reads no gyroscope; every frame is only cleared.
 */
public class WallpaperRenderer implements GLSurfaceView.Renderer {

    /**
     * Layer files, layer1 to layer3 in this order.
     */
    public List<String> imagePaths;
    public WallpaperEngine.MotionMode motionMode = WallpaperEngine.MotionMode.NONE;

    public void setMotionMode(WallpaperEngine.MotionMode motionMode) {
        this.motionMode = motionMode;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Sets the clear colour once per surface; onDrawFrame clears to it every frame.
        gl.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport follows the surface size, so a resized or rotated surface is filled
        // completely.
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }
}
