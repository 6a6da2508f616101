/*
 * Camera controls for zoom, orientation, focus and a status listener, on top of the CameraEngine
 * lifecycle every implementer must also provide.
 */
package app.camera;

/**
 * Control interface for an opened camera.
 */
public interface CameraControl2 extends CameraEngine {
    void setListener(StatusListener listener);

    boolean setZoom(float level);

    void setOrientation(int degrees);

    boolean setAutoFocus(boolean enable);

    void setFocusPoint(PreviewCallback previewCallback, float x, float y);
}
