/*
 * Camera filter that keeps every camera but returns them in reverse order; INSTANCE is one shared,
 * stateless copy.
 */
package camera.compat;

import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.Identifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public final class ReverseCameraFilter implements CameraFilter {
    public static final ReverseCameraFilter INSTANCE = new ReverseCameraFilter();

    @Override
    public List<CameraInfo> filter(List<CameraInfo> cameraInfos) {
        // Works on a copy, so the caller's list keeps its order even if it is immutable; e.g. [A,
        // B, C] comes back as [C, B, A].
        List<CameraInfo> reversed = new ArrayList<>(cameraInfos);
        Collections.reverse(reversed);
        return reversed;
    }
    @Override
    public Identifier getIdentifier() {
        return Identifier.create(this);
    }
}
