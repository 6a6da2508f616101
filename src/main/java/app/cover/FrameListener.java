package app.cover;

import android.graphics.Bitmap;

public interface FrameListener {
    void onFrameReady(long timestamp, Bitmap frame);

    void onError(String message);

    /** The chosen cover, compressed to a file (called whatever the compression's result). */
    void onCoverCompressed(String coverPath);
}
