/*
 * Describes the text sticker kind to the sticker framework: a fixed type code, name, numeric
 * properties and sort order. Its renderer factory builds a TextStickerItem carrying the
 * software-layer flag. No controller is supplied.
 */
package text.sticker;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.BaseStickerCreateDto;
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo;

import app.sticker3.AbstractStickerView;
import app.sticker3.StickerFactory;
import app.sticker3.StickerHost;
import sticker.core.StickerElement;
import sticker.core.StickerRules;

public class TextStickerFactory<U> implements StickerElement<TextEditInfo, BaseStickerCreateDto, U> {

    public boolean layerTypeSoftware;

    /**
     * The flag is passed on to every renderer created, which forwards it to its view.
     */
    public TextStickerFactory(boolean layerTypeSoftware) {
        this.layerTypeSoftware = layerTypeSoftware;
    }

    @Override
    public int getType() {
        return StickerType.Text.code;
    }

    @Override
    public String getName() {
        return "text";
    }

    @Override
    public float getAlpha() {
        return 5f;
    }

    @Override
    public float getHierarchy() {
        return 3f;
    }

    @Override
    public float getScale() {
        return 0.2f;
    }

    /**
     * Each boolean property returns the result of the StickerRules check called in its own body,
     * passing this element.
     */
    @Override
    public boolean isVisible() {
        return StickerRules.canScale(this);
    }

    @Override
    public boolean isEditable() {
        return StickerRules.canDrag(this);
    }

    @Override
    public boolean isLocked() {
        return StickerRules.canEdit(this);
    }

    @Override
    public boolean isSelected() {
        return StickerRules.canSelect(this);
    }

    @Override
    public int getSortOrder() {
        return 10;
    }


    @Override
    public StickerFactory<TextEditInfo, BaseStickerCreateDto, U> getController() {
        return null;
    }

    @Nullable
    @Override
    public AbstractStickerView<TextEditInfo> createRenderer(StickerHost stickerHost) {
        return new TextStickerItem(stickerHost, layerTypeSoftware);
    }


}
