package res;

/**
 * String ids read by name, equal to the R values.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int defaultMusicTitle = com.dalveren.foody.driver.R.string.default_music_title;
}
