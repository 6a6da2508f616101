package camera.compat;

import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.Identifier;

import java.util.List;


/**
 * A filter that keeps only the camera with the id of the given camera info.
 */
public final class CameraInfoFilter implements CameraFilter {

    private final CameraInfoInternal cameraInfo;

    /**
     * Create a new filter for the given camera.
     *
     * @param cameraInfo internal version camera info.
     */
    public CameraInfoFilter(CameraInfoInternal cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    /**
     * Keeps only the camera with a matching id. Throws IllegalStateException when none matches,
     * and IllegalArgumentException for an entry that is not CameraInfoInternal.
     */
    @Override
    public List<CameraInfo> filter(List<CameraInfo> cameraInfos) {
        return CameraSelectors.filterToCamera(cameraInfo, cameraInfos);
    }

    @Override
    public Identifier getIdentifier() {
        return Identifier.create(this);
    }
}
