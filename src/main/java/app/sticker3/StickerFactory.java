/*
 * Fixes BiMapper's type arguments to a StickerHost, a create DTO of type C and a sticker model T,
 * and adds no members.
 */
package app.sticker3;

import com.dalveren.sz.sysalia.sticker.framwork.model.BaseStickerCreateDto;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

import app.view.contract.BiMapper;

public interface StickerFactory<T extends StickerVm, C extends BaseStickerCreateDto, U> extends BiMapper<StickerHost, C, T> {
}
