package com.dalveren.sz.mediacamera.contracts.camera;

/** Told the outcome of opening a camera: the started session, or why it failed. */
public interface CameraOpenCallback {
    void onOpened(ISSZMediaCameraSession session);

    void onError(ISSZMediaCameraSession.FailureType type, String message);
}
