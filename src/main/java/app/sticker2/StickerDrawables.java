package app.sticker2;

import com.dalveren.foody.driver.R;

/**
 * Drawables of the sticker picker and of the sticker delete area.
 */
public final class StickerDrawables {
    public static final int imagePlaceholder = R.drawable.media_photo_placeholder;
    public static final int gifLoadingPlaceholder = R.drawable.media_photo_placeholder;
    public static final int deleteActiveBackground = R.drawable.media_sticker_delete_active_background;
    public static final int deleteNormalBackground = R.drawable.media_sticker_delete_normal_background;
    public static final int deleteActiveIcon = R.drawable.media_sticker_delete_active_icon;
    public static final int deleteNormalIcon = R.drawable.media_sticker_delete_normal_icon;

    private StickerDrawables() {
    }
}
