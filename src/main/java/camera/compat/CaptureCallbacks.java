package camera.compat;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.SessionProcessor;

import java.util.Map;

/**
 * No-op forms of the {@link SessionProcessor.CaptureCallback} callbacks.
 */
public final class CaptureCallbacks {

    /**
     * The map is raw-typed, and its contents are never examined.
     */
    public static void onCaptureStarted(SessionProcessor.CaptureCallback callback, long timestamp,
            int captureId, @NonNull Map keyValueMap) {
    }

    public static void onCaptureCompleted(SessionProcessor.CaptureCallback callback,
            int captureId) {
    }

    public static void onCaptureFailed(SessionProcessor.CaptureCallback callback,
            int captureId) {
    }

    public static void onSequenceAborted(SessionProcessor.CaptureCallback callback,
            int sequenceId) {
    }

    public static void onSequenceCompleted(SessionProcessor.CaptureCallback callback,
            int sequenceId) {
    }

    public static void onCaptureProgressed(SessionProcessor.CaptureCallback callback,
            int captureId, long progress) {
    }
}
