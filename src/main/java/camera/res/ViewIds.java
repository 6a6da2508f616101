package camera.res;

/**
 * View ids of the scan views, equal to the R values.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int PREVIEW_VIEW = com.dalveren.foody.driver.R.id.camera_scan_preview;
}
