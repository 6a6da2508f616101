/*
 * Fixed sticker permission checks that ignore the element passed: editing, selecting and scaling
 * always return true, and dragging always returns false.
 */
package sticker.core;

import com.dalveren.sz.sysalia.sticker.framwork.model.BaseStickerCreateDto;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

public final class StickerRules<T extends StickerVm, C extends BaseStickerCreateDto, U> {
    public static boolean canEdit(StickerElement elem) {
        return true;
    }
    public static boolean canDrag(StickerElement elem) {
        return false;
    }

    public static boolean canSelect(StickerElement elem) {
        return true;
    }

    public static boolean canScale(StickerElement elem) {
        return true;
    }
}
