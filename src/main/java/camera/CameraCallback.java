package camera;

import androidx.annotation.NonNull;

/** The events of one camera: opened, closed, failed, and the device's orientation; each does nothing by default. */
public abstract class CameraCallback {

    public void onOpened(@NonNull CameraSession cameraSession) {
    }

    public void onClosed() {
    }

    public void onError(@NonNull CameraError cameraError) {
    }

    public void onOrientationChanged(int orientation) {
    }
}
