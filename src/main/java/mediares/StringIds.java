package mediares;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int dialogAction = com.dalveren.foody.driver.R.string.dialog_action;
    public static final int dialogConfirm = com.dalveren.foody.driver.R.string.dialog_confirm;
    public static final int dialogRightAction = com.dalveren.foody.driver.R.string.dialog_right_action;
    public static final int dialogTitle = com.dalveren.foody.driver.R.string.dialog_title;
    public static final int ssz_done = com.dalveren.foody.driver.R.string.ssz_done;
    public static final int ssz_feed_vidlet_ui_media_preview_load_local_video_failed = com.dalveren.foody.driver.R.string.ssz_feed_vidlet_ui_media_preview_load_local_video_failed;
    public static final int ssz_feed_vidlet_ui_media_preview_load_longer_than_10s_video_failed = com.dalveren.foody.driver.R.string.ssz_feed_vidlet_ui_media_preview_load_longer_than_10s_video_failed;
    public static final int ssz_feed_vidlet_ui_media_select_limit = com.dalveren.foody.driver.R.string.ssz_feed_vidlet_ui_media_select_limit;
    public static final int ssz_feed_vidlet_ui_media_selected_limit = com.dalveren.foody.driver.R.string.ssz_feed_vidlet_ui_media_selected_limit;
    public static final int ssz_feed_vidlet_ui_media_selected_limit_image = com.dalveren.foody.driver.R.string.ssz_feed_vidlet_ui_media_selected_limit_image;
    public static final int ssz_media_album_preview_not_support_vertical_video = com.dalveren.foody.driver.R.string.ssz_media_album_preview_not_support_vertical_video;
    public static final int ssz_media_e80001_exceed_max_size = com.dalveren.foody.driver.R.string.ssz_media_e80001_exceed_max_size;
    public static final int ssz_media_select_limit_live_photo = com.dalveren.foody.driver.R.string.ssz_media_select_limit_live_photo;
    public static final int ssz_vidlet_ui_media_file_not_exist = com.dalveren.foody.driver.R.string.ssz_vidlet_ui_media_file_not_exist;
}
