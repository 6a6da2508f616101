package mediares;

/**
 * Drawable ids the edit page's bottom-bar menus read by name, equal to the R values.
 */
public final class MediaDrawables {

    private MediaDrawables() {
    }

    public static final int icMagicEffect = com.dalveren.foody.driver.R.drawable.menu_magic_icon;
    public static final int icTransitionEffect = com.dalveren.foody.driver.R.drawable.menu_effects_icon;
    public static final int icMusicSelected = com.dalveren.foody.driver.R.drawable.ic_music_selected;
    public static final int icMusicDefault = com.dalveren.foody.driver.R.drawable.ic_music;
}
