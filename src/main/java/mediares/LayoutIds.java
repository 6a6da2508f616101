package mediares;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int draftBoxDialog = com.dalveren.foody.driver.R.layout.belde_tor;
    public static final int ssz_activity_media_preview = com.dalveren.foody.driver.R.layout.ssz_activity_media_preview;
}
