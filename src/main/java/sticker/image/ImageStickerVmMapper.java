/*
 * Turns an image sticker create DTO into a new ImageStickerVm by copying its image url, id and
 * pixel size.
 */
package sticker.image;

import app.sticker3.StickerFactory;
import app.sticker3.StickerHost;
import com.dalveren.sz.sysalia.sticker.framwork.model.ImageStickerCreateDto;
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm;

/**
 * 图片贴纸viewmodel构建类
 * */
public class ImageStickerVmMapper<U> implements StickerFactory<ImageStickerVm, ImageStickerCreateDto, U> {
  // 将参数转换成viewmodel
  @Override
  public ImageStickerVm apply(StickerHost host, ImageStickerCreateDto element) {
    ImageStickerVm vm = new ImageStickerVm();
    vm.url = element.imageUrl;
    vm.id = element.id;
    // These sizes become the ImageView's layout width and height in
    // ImageStickerComponent.bindSticker.
    vm.pixelWidth = element.pixelWidth;
    vm.pixelHeight = element.pixelHeight;
    return vm;
  }
}
