/*
 * Static pass-through for camera control: toCompat returns the very object it receives, with no
 * copy or wrapping.
 */
package camera.compat;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CameraControlInternal;

/**
 * Returns the given {@link CameraControlInternal} unchanged.
 */
public final class CameraControlCompat {

    @NonNull
    public static CameraControlInternal toCompat(CameraControlInternal cameraControl) {
        return cameraControl;
    }
}
