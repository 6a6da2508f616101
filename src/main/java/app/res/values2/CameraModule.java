package app.res.values2;

/**
 * Layouts of the media selector's folder list, equal to the R values.
 */
public final class CameraModule {

    private CameraModule() {
    }

    public static final int folderPopup = com.dalveren.foody.driver.R.layout.media_selector_folder_popup;
    public static final int folderItem = com.dalveren.foody.driver.R.layout.media_selector_folder_item;
}
