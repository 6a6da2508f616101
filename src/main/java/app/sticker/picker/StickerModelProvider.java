/*
 * Exposes one nullable StickerRequestModel getter, so implementations may return null and callers
 * must handle that.
 */
package app.sticker.picker;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerRequestModel;

import javax.annotation.Nullable;

public interface StickerModelProvider {
    @Nullable
    StickerRequestModel getStickerRequestModel();
}
