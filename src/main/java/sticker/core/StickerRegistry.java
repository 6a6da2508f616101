/*
 * Keeps sticker elements in a map keyed by each element's getType value.
 */
package sticker.core;

import com.dalveren.sz.sysalia.sticker.framwork.model.BaseStickerCreateDto;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

import java.util.HashMap;
import java.util.Map;

public class StickerRegistry {
    public final Map<Integer, StickerElement<? extends StickerVm, ? extends  BaseStickerCreateDto, ?>> elements = new HashMap<>();

    public void clear() {
        elements.clear();
    }

    public <T extends StickerElement<? extends StickerVm, ? extends BaseStickerCreateDto, ?>>
    void register(T element) {
        // Registering a second element with the same type replaces the first.
        elements.put(element.getType(), element);
    }

    public StickerElement<? extends StickerVm, ? extends BaseStickerCreateDto, ?> getElement(int type) {
        // Returns null when nothing is registered for the type.
        return elements.get(type);
    }
}
