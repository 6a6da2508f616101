/*
 * Renders an image sticker. createView inflates the layout and keeps its ImageView, which every
 * other method uses, so createView must run first. bindSticker sizes the view to the view model's
 * pixel size and loads its url. Visibility is kept as image alpha plus the visible flag, which
 * setLoading clears and showEmpty sets.
 */
package sticker.image;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.log3.MediaLog;
import app.sticker2.ResourceIds;
import app.sticker2.StickerViewIds;
import app.sticker3.AbstractStickerView;
import app.sticker3.StickerHost;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm;
import media.thumbnail.LoadCallback;

public class ImageStickerComponent extends AbstractStickerView<ImageStickerVm> {
  public ImageView imageView;
  public boolean visible = true;

  public ImageStickerComponent(StickerHost host) {
    super(host);
  }

  /**
   * Hides the image only if nothing has set visible back to true since the delayed call was
   * posted.
   */
  private void applyVisibility() {
    if (!visible) {
      imageView.setImageAlpha(0);
    }
  }

  @Override
  public void showEmpty() {
    visible = true;
    imageView.setImageAlpha(255);
  }

  @Override
  public void setLoading(boolean loading) {
    visible = false;
    if (loading) {
      // Hiding is delayed by 50 ms while loading; if showEmpty runs in that window, visible is
      // true again and the image stays at full alpha.
      imageView.postDelayed(this::applyVisibility, 50L);
    } else {
      imageView.setImageAlpha(0);
    }
  }

  // 加载布局
  @Override
  public View createView() {
    View view = LayoutInflater.from(getContext())
        .inflate(ResourceIds.secondLayoutId, getContainer2(), false);
    imageView = (ImageView) view.findViewById(StickerViewIds.stickerImage);
    return view;
  }

  // 绑定贴纸图片
  @Override
  public void bindSticker(ImageStickerVm vm) {
    // 长宽大小重置
    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    // The view takes the sticker's pixel size before the image is loaded into it.
    params.width = vm.pixelWidth;
    params.height = vm.pixelHeight;
    imageView.setLayoutParams(params);

    // 贴纸通过图片加载器来加载
    SSZMediaImageLoader.getLoader(getContext())
        .load(vm.url)
        .intoImageView(imageView, new LoadCallback() {
          // Both outcomes go to the manager's layer: a loaded sticker is handed on (its cover is
          // made), a failed load is reported as the sticker load failure.
          @Override
          public void onSuccess() {
            host.manager.getLayer().onStickerSelected(vm);
            MediaLog.logDebug("ImageStickerComponent", "onSuccess");
          }

          @Override
          public void onError() {
            host.manager.getLayer().onPause();
            MediaLog.logDebug("ImageStickerComponent", "onError");
          }
        });
  }
}
