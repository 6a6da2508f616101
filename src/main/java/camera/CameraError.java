package camera;

/** A camera failure as the camera callbacks report it: its code. */
public class CameraError extends Exception {
    private final int code;

    public CameraError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
