package app.res.values2;

/**
 * String ids of the media selector's view model, equal to the R values.
 */
public final class CaptchaNavigatorHolder {

    private CaptchaNavigatorHolder() {
    }

    public static final int albumTitleRecents = com.dalveren.foody.driver.R.string.album_title_recents;
}
