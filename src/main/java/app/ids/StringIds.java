/*
 * Holds string resource IDs: one fixed literal plus named members read from the generated R class.
 */
package app.ids;

public final class StringIds {

    /**
     * A literal value is fixed in source and does not change if the generated R IDs are
     * renumbered, unlike the members below.
     */
    public static final int stringResId = 2131886110;

    // Named members read by callers, equal to the R values.
    public static final int albumButtonText = com.dalveren.foody.driver.R.string.album_button_text;
    public static final int albumEntryLabel = com.dalveren.foody.driver.R.string.album_entry_label;
    public static final int emptyMediaText = com.dalveren.foody.driver.R.string.empty_media_text;
    public static final int emptyPhotoText = com.dalveren.foody.driver.R.string.empty_photo_text;
    public static final int emptyVideoText = com.dalveren.foody.driver.R.string.empty_video_text;
    public static final int permissionButton = com.dalveren.foody.driver.R.string.permission_button;
    public static final int permissionSubtitle = com.dalveren.foody.driver.R.string.permission_subtitle;
    public static final int permissionTitle = com.dalveren.foody.driver.R.string.permission_title;
}
