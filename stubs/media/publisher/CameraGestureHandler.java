package media.publisher;

import android.content.Context;

import app.camera.CameraControl2;

/**
 * Stand-in for the SDK render engine's preview gesture handler (not in this tree and not
 * rebuilt): the engine's preview view drives it with touches to zoom and focus the camera; the
 * stand-in preview has no gestures, so it is only handed over.
 */
public class CameraGestureHandler {

    public CameraGestureHandler(Context context, CameraControl2 camera) {
    }
}
