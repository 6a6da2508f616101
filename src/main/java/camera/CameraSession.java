package camera;

/** An opened camera, as the camera callbacks hand it on. */
public interface CameraSession {
}
