/*
 * Callbacks for an ISSZMediaCameraSession: opened and closed, errors with a message, rendered
 * frames given as texture ids with a matrix, and raw frames with size, rotation and format. Raw
 * frames include a FrameReleaser for giving the buffer back. onCleanup takes no session.
 */
package app.camera;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.mediacamera.contracts.camera.ISSZMediaCameraSession;

public interface SessionListener {

    void onSessionOpened(ISSZMediaCameraSession session);

    void onFrameRendered(
        ISSZMediaCameraSession session,
        int frameIndex,
        int effectId,
        int texture,
        int depthTexture,
        SSZMatrix4 textureMatrix,
        int frameWidth,
        long timestamp
    );

    void onSessionClosed(ISSZMediaCameraSession session);

    void onSessionError(ISSZMediaCameraSession session, String message);

    void onFrameAvailable(
        ISSZMediaCameraSession session,
        byte[] data,
        int width,
        int height,
        int rotation,
        int format,
        long timestamp,
        FrameReleaser frameReleaser
    );

    void onCleanup();
}
