/*
 * Static hooks that take a StickerContainer plus a flag, sticker or drag stage; the removeSticker
 * and moveSticker defaults in StickerContainer call into them.
 */
package app.sticker2;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

public final class StickerContainerHelper {
    public static void setDeleteVisible(StickerContainer container, boolean visible) {
    }

    public static void setClipChildren(StickerContainer container, boolean input) {
    }

    public static void onStickerSelected(StickerContainer container, StickerVm vm) {
    }

    public static void onStickerDragged(StickerContainer container, StickerVm vm, int stage) {
    }
}
