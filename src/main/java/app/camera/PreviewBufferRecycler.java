/*
 * Hands each preview frame's byte array straight back to the camera with addCallbackBuffer, and
 * the frame data itself is never read.
 */
package app.camera;

import android.hardware.Camera;

import java.util.Objects;

public final class PreviewBufferRecycler implements Camera.PreviewCallback {
    public final CameraController controller;

    @Override
    public final void onPreviewFrame(byte[] buffer, Camera camera) {
        Objects.requireNonNull(this.controller);
        camera.addCallbackBuffer(buffer);
    }

    public PreviewBufferRecycler(CameraController controller) {
        this.controller = controller;
    }
}
