/*
 * Describes the image sticker type to the sticker framework: fixed constants for ordering,
 * hierarchy, alpha and scale, the name image and the Image type code, with the state checks
 * delegated to StickerRules. Rendering goes to a new ImageStickerComponent per host, and
 * view-model building to one shared ImageStickerVmMapper.
 */
package sticker.image;

import app.sticker3.AbstractStickerView;
import app.sticker3.StickerFactory;
import app.sticker3.StickerHost;
import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.ImageStickerCreateDto;
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm;
import sticker.core.StickerElement;
import sticker.core.StickerRules;

public class ImageStickerPlugin<U> implements StickerElement<ImageStickerVm, ImageStickerCreateDto, U> {
  // viewmodel构建器
  public final ImageStickerVmMapper mapper = new ImageStickerVmMapper();

  @Override
  public int getSortOrder() {
    return 50;
  }

  @Override
  public boolean isSelected() {
    return StickerRules.canSelect(this);
  }

  @Override
  public float getAlpha() {
    return 5;
  }

  @Override
  public AbstractStickerView<ImageStickerVm> createRenderer(StickerHost host) {
    // Each call builds a fresh renderer bound to the given host.
    return new ImageStickerComponent(host);
  }

  @Override
  public boolean isVisible() {
    return StickerRules.canScale(this);
  }

  @Override
  public float getHierarchy() {
    return 3;
  }

  @Override
  public String getName() {
    return "image";
  }

  @Override
  public int getType() {
    return StickerType.Image.code;
  }

  @Override
  public StickerFactory<ImageStickerVm, ImageStickerCreateDto, U> getController() {
    return mapper;
  }

  @Override
  public boolean isLocked() {
    return StickerRules.canEdit(this);
  }

  @Override
  public float getScale() {
    return .2F;
  }

  @Override
  public boolean isEditable() {
    return StickerRules.canDrag(this);
  }

}
