package ids;

/**
 * String ids read by name (the edit page's toasts and music title), equal to the R values.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int compress_failed = com.dalveren.foody.driver.R.string.compress_failed;
    public static final int music_title_prefix = com.dalveren.foody.driver.R.string.music_title_prefix;
    public static final int voice_effect_unavailable = com.dalveren.foody.driver.R.string.voice_effect_unavailable;
    public static final int volume_unavailable = com.dalveren.foody.driver.R.string.volume_unavailable;
}
