/*
 * Builds CameraSelectors that pin one specific camera, and performs the id matching they rely on.
 * toCameraSelector chains a CameraInfoFilter, whose filter calls back into filterToCamera, with a
 * lens-facing filter. Selection therefore succeeds only for the camera whose id matches the given
 * info.
 */
package camera.compat;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.LensFacingCameraFilter;
import androidx.core.util.Preconditions;

import java.util.Collections;
import java.util.List;

/**
 * Helpers around {@link CameraSelector} and {@link CameraInfoInternal}.
 */
public final class CameraSelectors {

    /**
     * Returns the given camera info unchanged.
     */
    @NonNull
    public static CameraInfoInternal unwrap(CameraInfoInternal cameraInfo) {
        return cameraInfo;
    }

    /**
     * Converts {@link CameraInfoInternal} to {@link CameraSelector}.
     */
    @NonNull
    public static CameraSelector toCameraSelector(CameraInfoInternal cameraInfo) {
        // Filters run in the order they are added: first the list is narrowed to the camera with
        // this id, then that camera is kept only if its lens facing matches the same info.
        return new CameraSelector.Builder()
                .addCameraFilter(new CameraInfoFilter(cameraInfo))
                .addCameraFilter(new LensFacingCameraFilter(cameraInfo.getLensFacing()))
                .build();
    }

    /**
     * Filters the camera with the id.
     */
    public static List<CameraInfo> filterToCamera(CameraInfoInternal cameraInfoInternal,
            List<CameraInfo> cameraInfos) {
        String id = cameraInfoInternal.getCameraId();
        // Walks the list in order and returns the first id match as an immutable one-element list;
        // each element visited before the match must be a CameraInfoInternal, or checkArgument
        // throws IllegalArgumentException.
        for (CameraInfo cameraInfo : cameraInfos) {
            Preconditions.checkArgument(cameraInfo instanceof CameraInfoInternal);
            CameraInfoInternal cameraInfoInternal2 = (CameraInfoInternal) cameraInfo;
            if (cameraInfoInternal2.getCameraId().equals(id)) {
                return Collections.singletonList(cameraInfo);
            }
        }
        // Reached on an empty list or when no id matches, e.g. id "1" checked against cameras "0"
        // and "2".
        throw new IllegalStateException("Unable to find camera with id " + id
                + " from list of available cameras.");
    }
}
