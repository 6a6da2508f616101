package app.res.values2;

/**
 * View ids of the media selector, equal to the R values.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int story_gallery_view = com.dalveren.foody.driver.R.id.story_gallery_view;
    public static final int selector_bottom_bar = com.dalveren.foody.driver.R.id.selector_bottom_bar;
    public static final int title_bar_layout = com.dalveren.foody.driver.R.id.title_bar_layout;
    public static final int icon_take_picture = com.dalveren.foody.driver.R.id.icon_take_picture;
    public static final int icon_back = com.dalveren.foody.driver.R.id.icon_back;
    public static final int tv_title = com.dalveren.foody.driver.R.id.tv_title;
    public static final int tv_complete = com.dalveren.foody.driver.R.id.tv_complete;
    public static final int tv_no_photo_tip = com.dalveren.foody.driver.R.id.tv_no_photo_tip;
    public static final int no_photo_layout = com.dalveren.foody.driver.R.id.no_photo_layout;
}
