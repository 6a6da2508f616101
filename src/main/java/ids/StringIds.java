package ids;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int IDS_DESC_NETWORK_ERROR = com.dalveren.foody.driver.R.string.ids_desc_network_error;
    public static final int IDS_FILE_MUSIC_LENGTH = com.dalveren.foody.driver.R.string.ids_file_music_length;
    public static final int IDS_MUSIC_FILE_NOT_EXIST = com.dalveren.foody.driver.R.string.ids_music_file_not_exist;
    public static final int IDS_NO_MORE_MUSIC = com.dalveren.foody.driver.R.string.ids_no_more_music;
    public static final int musicDownloadFailed = com.dalveren.foody.driver.R.string.music_download_failed;
    public static final int musicFileNotExist = com.dalveren.foody.driver.R.string.music_file_not_exist;
    public static final int musicLibEntryTitle = com.dalveren.foody.driver.R.string.music_lib_entry_title;
    public static final int musicPanelTitle = com.dalveren.foody.driver.R.string.music_panel_title;
    public static final int ssz_tab_photo = com.dalveren.foody.driver.R.string.ssz_tab_photo;
    public static final int ssz_tab_video = com.dalveren.foody.driver.R.string.ssz_tab_video;
    public static final int ssz_template = com.dalveren.foody.driver.R.string.ssz_template;
}
