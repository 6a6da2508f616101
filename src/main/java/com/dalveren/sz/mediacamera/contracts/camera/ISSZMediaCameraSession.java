package com.dalveren.sz.mediacamera.contracts.camera;

import app.camera.PreviewCallback;

/**
 * Implemented by a running camera session; stop() ends it.
 */
public interface ISSZMediaCameraSession {
    void stop();

    int getCameraId();

    void setFlashMode(int flashMode);

    void setFocusPoint(PreviewCallback callback, float x1, float y1);

    /**
     * @param ratio zoom ratio to apply
     * @return true if given zoom ratio was set correctly.
     */
    boolean setZoomRatio(final float ratio);

    /**
     * @param enable whether video stabilization should be turned on
     * @return true if the stabilization setting was applied.
     */
    boolean setStabilizationEnabled(boolean enable);

    /**
     * Separates a session that failed with an error from one that lost its camera connection.
     */
    enum FailureType {
        ERROR, DISCONNECTED
    }
}
