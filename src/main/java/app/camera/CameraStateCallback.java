/*
 * Reports a camera's open, size change, error, warning and close events.
 */
package app.camera;

public interface CameraStateCallback {
    void onOpened();
    void onSizeChanged(int width, int height);
    void onError(String message);
    void onWarning(String message);
    void onClosed();
}
