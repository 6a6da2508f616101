package editevent;

/** The record page's "next" request: whether the camera is available and the next button is checked. */
public class EffectInfo {
    public final boolean cameraAvailable;
    public final boolean nextChecked;

    public EffectInfo(boolean cameraAvailable, boolean nextChecked) {
        this.cameraAvailable = cameraAvailable;
        this.nextChecked = nextChecked;
    }
}
