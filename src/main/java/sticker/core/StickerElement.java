/*
 * Describes one sticker kind, generic over its view model, create DTO and a third type U: an
 * integer type, hierarchy, sort order, alpha and scale, state flags, a name, its factory and a
 * renderer factory.
 */
package sticker.core;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.sticker.framwork.model.BaseStickerCreateDto;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

import app.sticker3.AbstractStickerView;
import app.sticker3.StickerFactory;
import app.sticker3.StickerHost;

public interface StickerElement<T extends StickerVm,
                              C extends BaseStickerCreateDto,
                              U> {
    /**
     * StickerRegistry stores and looks up elements by this value, so it should be unique per kind.
     */
    int getType();
    
    float getHierarchy();

    int getSortOrder();

    float getAlpha();
    float getScale();

    boolean isVisible();
    boolean isLocked();
    boolean isSelected();
    boolean isEditable();

    String getName();

    StickerFactory<T, C, U> getController();

    @Nullable
    AbstractStickerView<T> createRenderer(StickerHost stickerHost);
}
