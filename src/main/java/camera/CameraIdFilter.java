package camera;

import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.Identifier;

import java.util.Collections;
import java.util.List;

/**
 * A CameraX filter bound to one camera id: it keeps the camera of that id (as Camera2CameraCoordinator
 * filters for one id), and fails when there is none.
 */
public final class CameraIdFilter implements CameraFilter {
    public final String cameraId;

    public CameraIdFilter(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public List filter(List list) {
        for (Object info : list) {
            if (cameraId.equals(((CameraInfoInternal) info).getCameraId())) {
                return Collections.singletonList((CameraInfo) info);
            }
        }
        throw new IllegalArgumentException("No camera can be found for id: " + cameraId);
    }

    @Override
    public Identifier getIdentifier() {
        // The identifier is CameraFilter's default.
        return CameraFilter.super.getIdentifier();
    }
}
