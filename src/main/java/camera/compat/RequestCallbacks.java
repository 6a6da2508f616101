package camera.compat;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CameraCaptureFailure;
import androidx.camera.core.impl.CameraCaptureResult;
import androidx.camera.core.impl.RequestProcessor;

public final class RequestCallbacks {

    public static void onCaptureStarted(RequestProcessor.Callback callback,
            @NonNull RequestProcessor.Request request,
            long frameNumber,
            int captureSequenceId) {}

    public static void onCaptureCompleted(RequestProcessor.Callback callback,
            @NonNull RequestProcessor.Request request,
            @NonNull CameraCaptureResult result) {}

    public static void onCaptureFailed(RequestProcessor.Callback callback,
            @NonNull RequestProcessor.Request request,
            @NonNull CameraCaptureFailure failure) {}

    public static void onCaptureResult(RequestProcessor.Callback callback,
            @NonNull RequestProcessor.Request request,
            @NonNull CameraCaptureResult result) {}

    public static void onSequenceAborted(RequestProcessor.Callback callback, int sequenceId) {}

    /**
     * Takes both a sequence id and a frame number, unlike onSequenceAborted, which takes only the
     * id.
     */
    public static void onSequenceCompleted(RequestProcessor.Callback callback,
            int sequenceId,
            long frameNumber) {}

    public static void onCaptureProgressed(RequestProcessor.Callback callback,
            @NonNull RequestProcessor.Request request,
            long frameNumber,
            long progress) {}
}
