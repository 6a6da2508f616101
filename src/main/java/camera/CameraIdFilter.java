package camera;

import androidx.camera.camera2.internal.concurrent.Camera2CameraCoordinator;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.Identifier;

import java.util.List;

import camerafilter.CameraFilterDefaults;

/**
 * A CameraX filter bound to one camera id. The list filtering is delegated to
 * Camera2CameraCoordinator.
 */
public final class CameraIdFilter implements CameraFilter {
    public final String cameraId;

    public CameraIdFilter(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public List filter(List list) {
        return Camera2CameraCoordinator.a(cameraId, list);
    }

    @Override
    public Identifier getIdentifier() {
        // The identifier comes from CameraFilterDefaults.
        return CameraFilterDefaults.getIdentifier(this);
    }
}
