/*
 * Base camera callback whose open, close, error and orientation hooks do nothing until a subclass
 * overrides the ones it needs.
 */
package camera2;

import androidx.annotation.NonNull;

import camera.CameraError;

public abstract class CameraListener {

    public void onCameraOpened() {

    }

    public void onCameraClosed() {

    }

    public void onCameraError(@NonNull CameraError cameraError) {

    }

    public void onOrientationChanged(int i) {

    }

}
