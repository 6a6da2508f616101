package app.common.res;

/**
 * The photo capture page's view ids: the controller overlay's buttons and bars, and the footer's preview and buttons.
 */
public final class CameraViewIds {

    public static final int closeButton = R.id.camera_close;
    public static final int cycleCameraButton = R.id.camera_cycle;
    public static final int flashButton = R.id.camera_flash;
    public static final int captureButton = R.id.camera_capture;
    public static final int galleryButton = R.id.goToGallery;
    public static final int topBar = R.id.camera_top_bar;
    public static final int bottomBar = R.id.camera_bottom_bar;
    public static final int previewImage = R.id.camera_preview_image;
    public static final int retakeButton = R.id.camera_retake;
    public static final int confirmButton = R.id.camera_confirm;
    public static final int cancelButton = R.id.camera_cancel;

    /** The video capture page's (activity_capture) views found by id. */
    public static final int OVERLAY_FRAME = R.id.capture_overlay_frame;
    public static final int PREVIEW_VIEW = R.id.capture_preview_view;
    public static final int BOTTOM_BAR = R.id.capture_bottom_bar;
    public static final int GUIDELINE = R.id.capture_guideline;

    private CameraViewIds() {
    }
}
