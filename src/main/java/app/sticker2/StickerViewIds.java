package app.sticker2;

import com.dalveren.foody.driver.R;

/**
 * View ids of the sticker picker's layouts (sticker_layout_first/second/third).
 */
public final class StickerViewIds {
    public static final int closeView = R.id.sticker_picker_close;
    public static final int stickerList = R.id.sticker_picker_list;
    public static final int emptyView = R.id.sticker_picker_empty;
    public static final int retryButton = R.id.sticker_picker_retry;
    public static final int loadingView = R.id.sticker_picker_loading;
    public static final int messageText = R.id.sticker_picker_message;
    public static final int stickerImage = R.id.sticker_picker_image;
    public static final int edit_sticker_picker_item_icon = R.id.edit_sticker_picker_item_icon;

    private StickerViewIds() {
    }
}
