package mediares;

/**
 * String ids the edit page's bottom-bar menus read by name, equal to the R values.
 */
public final class MediaStrings {

    private MediaStrings() {
    }

    public static final int addMusicTitle = com.dalveren.foody.driver.R.string.add_music;
    public static final int magicEffectTitle = com.dalveren.foody.driver.R.string.media_menu_magic_effect;
    public static final int transitionEffectTitle = com.dalveren.foody.driver.R.string.media_menu_transition_effect;
}
