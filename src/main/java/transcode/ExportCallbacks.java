package transcode;

import android.graphics.Bitmap;

/**
 * The default body of {@link TranscodeListener#onFrameAvailable}, which listeners that take no
 * frames hand their frames to: the frame is not used.
 */
public final class ExportCallbacks {

    private ExportCallbacks() {
    }

    public static void onFrameAvailable(TranscodeListener listener, Bitmap bitmap, long timeMillis) {
    }
}
