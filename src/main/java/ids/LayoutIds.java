package ids;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int activity_media_edit = com.dalveren.foody.driver.R.layout.activity_media_edit;
    public static final int categoryListActivityLayout = com.dalveren.foody.driver.R.layout.category_list_activity_layout;
    public static final int musicLibPanel = com.dalveren.foody.driver.R.layout.music_lib_panel;
    public static final int musicListActivityLayout = com.dalveren.foody.driver.R.layout.music_list_activity_layout;
    public static final int musicProtocolLayout = com.dalveren.foody.driver.R.layout.music_protocol_layout;
    public static final int sticker_edit_view = com.dalveren.foody.driver.R.layout.sticker_edit_view;
    public static final int sz_fragment_music_list = com.dalveren.foody.driver.R.layout.sz_fragment_music_list;
    public static final int sz_headview_music_category_more = com.dalveren.foody.driver.R.layout.sz_headview_music_category_more;
}
