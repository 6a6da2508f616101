/*
 * Fans camera-layer callbacks out to a list of CameraListener objects. Each open, close,
 * orientation or error event is passed to every listener in list order, and only the error path
 * filters anything.
 */
package camera2;

import androidx.annotation.NonNull;

import java.util.List;

import camera.CameraCallback;
import camera.CameraError;
import camera.CameraSession;

public class MultiCameraListener extends CameraCallback {

    @NonNull
    public List<CameraListener> listeners;


    /**
     * Keeps the caller's list itself, so later changes to that list change who is notified.
     */
    public MultiCameraListener(@NonNull List<CameraListener> listeners) {
        this.listeners = listeners;
    }
    @Override
    public void onClosed() {
        for (CameraListener listener : listeners) {
            listener.onCameraClosed();
        }
    }

    @Override
    public void onError(@NonNull CameraError cameraError) {
        // Errors whose code is 4 or 5 are dropped here and reach no listener; any other code goes
        // to every listener.
        if (cameraError.getCode() != 4 && cameraError.getCode() != 5) {
            for (CameraListener listener : listeners) {
                listener.onCameraError(cameraError);
            }
        }

    }

    @Override
    public void onOpened(@NonNull CameraSession cameraSession) {
        for (CameraListener listener : listeners) {
            listener.onCameraOpened();
        }

    }

    @Override
    public void onOrientationChanged(int i) {
        for (CameraListener listener : listeners) {
            listener.onOrientationChanged(i);
        }
    }
}
