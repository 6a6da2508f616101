/*
 * Builds a new GifStickerVm from an ImageStickerCreateDto by copying its image URL, id, and pixel
 * width and height.
 */
package app.sticker.gif;

import com.dalveren.sz.sysalia.sticker.framwork.model.ImageStickerCreateDto;
import com.dalveren.sz.sysalia.ui.view.edit.gif.GifStickerVm;

import app.sticker3.StickerFactory;
import app.sticker3.StickerHost;

public class GifStickerConverter<U> implements StickerFactory<GifStickerVm, ImageStickerCreateDto, U> {

  @Override
  public GifStickerVm apply(StickerHost host, ImageStickerCreateDto impl) {
    GifStickerVm sticker = new GifStickerVm();
    sticker.url = impl.imageUrl;
    sticker.id  = impl.id;
    sticker.pixelWidth = impl.pixelWidth;
    sticker.pixelHeight = impl.pixelHeight;
    return sticker;
  }
}
