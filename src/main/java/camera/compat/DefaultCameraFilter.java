/*
 * Shared, stateless camera filter that returns whatever CameraFilters.ANY yields for the given
 * list; getIdentifier builds an Identifier from the instance it is called on.
 */
package camera.compat;

import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraFilters;
import androidx.camera.core.impl.Identifier;

import java.util.List;


public final class DefaultCameraFilter implements CameraFilter {
    public static final DefaultCameraFilter INSTANCE = new DefaultCameraFilter();

    @Override
    public List<CameraInfo> filter(List<CameraInfo> cameraInfos) {
        return CameraFilters.ANY.filter(cameraInfos);
    }

    @Override
    public Identifier getIdentifier() {
        return Identifier.create(this);
    }
}
