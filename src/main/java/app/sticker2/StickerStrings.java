package app.sticker2;

import com.dalveren.foody.driver.R;

/**
 * Strings of the sticker editor.
 */
public final class StickerStrings {
    public static final int sticker_max_count_toast = R.string.sticker_max_count_toast;

    private StickerStrings() {
    }
}
