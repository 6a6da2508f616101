/*
 * Lists camera ids, checks whether one is supported, and opens it with a state callback.
 */
package app.camera;

public interface CameraManager2 {
    boolean isCameraSupported(String cameraId);
    String[] getCameraIds();

    CameraControl2 openCamera(String cameraId, CameraStateCallback stateCallback);
}
