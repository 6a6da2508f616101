package app.ids;

/**
 * Dimension ids the text sticker editor reads by name, equal to the R values.
 */
public final class AppConfigProvider {

    private AppConfigProvider() {
    }

    public static final int textStickerMarginVertical = com.dalveren.foody.driver.R.dimen.text_sticker_margin_vertical;
    public static final int textStickerMarginHorizontal = com.dalveren.foody.driver.R.dimen.text_sticker_margin_horizontal;
}
