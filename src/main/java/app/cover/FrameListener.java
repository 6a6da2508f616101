package app.cover;

import android.graphics.Bitmap;

public interface FrameListener {
    void onFrameReady(long timestamp, Bitmap frame);

    void onError(String message);
}
