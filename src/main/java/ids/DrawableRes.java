package ids;

/**
 * Drawable ids read by name (the edit page's menu icons and the trimmer's default thumbnail),
 * equal to the R values.
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int defaultThumb = com.dalveren.foody.driver.R.drawable.default_thumb;
    public static final int ic_music_selected = com.dalveren.foody.driver.R.drawable.ic_music_selected;
    public static final int ic_music_unselected = com.dalveren.foody.driver.R.drawable.ic_music_unselected;
    public static final int ic_sound_muted = com.dalveren.foody.driver.R.drawable.ic_sound_muted;
    public static final int ic_sound_on = com.dalveren.foody.driver.R.drawable.ic_sound_on;
}
