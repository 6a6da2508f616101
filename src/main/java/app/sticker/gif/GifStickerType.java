/*
 * Describes the gif sticker kind to the sticker framework. It hands out a new GifStickerView for
 * each createRenderer call and one shared converter as its controller. It also returns fixed
 * values for name, type code, scale, alpha, hierarchy and sort order. Each boolean query delegates
 * to a StickerRules method, passing this instance.
 */
package app.sticker.gif;

import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.ImageStickerCreateDto;
import com.dalveren.sz.sysalia.ui.view.edit.gif.GifStickerVm;

import app.sticker3.AbstractStickerView;
import app.sticker3.StickerFactory;
import app.sticker3.StickerHost;

import sticker.core.StickerElement;
import sticker.core.StickerRules;

public class GifStickerType<U> implements StickerElement<GifStickerVm, ImageStickerCreateDto, U> {

  /**
   * One converter per type instance, reused for every sticker this type creates.
   */
  public final GifStickerConverter converter = new GifStickerConverter();

  @Override
  public AbstractStickerView<GifStickerVm> createRenderer(StickerHost host) {
    return new GifStickerView(host);
  }

  @Override
  public StickerFactory<GifStickerVm, ImageStickerCreateDto, U> getController() {
    return converter;
  }

  @Override
  public String getName() {
    return "gif";
  }

  @Override
  public int getType() {
    return StickerType.Gif.code;
  }

  @Override
  public float getScale() {
    return 0.2f;
  }

  @Override
  public float getAlpha() {
    return 5.0f;
  }

  @Override
  public float getHierarchy() {
    return 3;
  }

  @Override
  public int getSortOrder() {
    return 10;
  }

  @Override
  public boolean isVisible() {
    return StickerRules.canScale(this);
  }

  @Override
  public boolean isLocked() {
    return StickerRules.canEdit(this);
  }

  @Override
  public boolean isEditable() {
    return StickerRules.canDrag(this);
  }

  @Override
  public boolean isSelected() {
    return StickerRules.canSelect(this);
  }
}
