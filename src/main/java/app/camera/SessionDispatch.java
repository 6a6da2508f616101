/*
 * Every method here has an empty body, so calling any of them leaves the given RenderSink
 * untouched. Parameter lists differ from RenderSink's own methods, and dispatchAutoFocus has no
 * RenderSink counterpart at all, so swapping a call here for a real sink call needs its arguments
 * remapped.
 */
package app.camera;

import com.dalveren.sz.math.SSZMatrix4;

/** Static no-op counterparts of the RenderSink callbacks. */
public final class SessionDispatch {

    public static void dispatchAutoFocus(
        RenderSink session,
        boolean supported,
        int maxRegions
    ) {

    }

    public static void startSession(
            RenderSink session,
            int frameIndex,
            int width,
            int height,
            int outputWidth,
            SSZMatrix4 textureMatrix,
            int rotation,
            long frameTime
    ) {

    }

    public static void dispatchFrame(
            RenderSink session,
            byte[] nv21,
            int width,
            int height,
            int rotation,
            int format,
            long ts,
            FrameReleaser releaser
    ) {

    }

    public static void stopSession(RenderSink session) {

    }
}
