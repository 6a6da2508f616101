/*
 * Fixed answers for three SessionProcessor queries that ignore every argument: no supported
 * operations, a null session state and a start-capture result of -1.
 */
package camera.compat;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.AdapterCameraInfo;
import androidx.camera.core.impl.SessionProcessor;

import java.util.Collections;
import java.util.Set;

public final class SessionProcessorCompat {

    @NonNull
    @AdapterCameraInfo.CameraOperation
    public static Set<Integer> getSupportedOperations(SessionProcessor sessionProcessor) {
        // An immutable empty set, so callers must not add to it.
        return Collections.emptySet();
    }

    @Nullable
    public static Pair getSessionState(
            SessionProcessor sessionProcessor) {
        return null;
    }

    public static int startCapture(SessionProcessor sessionProcessor,
            @NonNull Config config,
            @NonNull SessionProcessor.CaptureCallback captureCallback) {
        return -1;
    }
}
