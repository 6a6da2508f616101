/*
 * Renders a GIF sticker. bindSticker looks for the GIF in the DownloadManager cache and either
 * applies it at once or starts a background download; the download's ViewCallback later posts
 * applyGif back onto this view. applyGif sets the file path, pixel size and playback position,
 * then passes the path to whichever known view type the editor's sticker layer source is.
 * createView must run before showEmpty, setLoading or applyGif, since all three use gifImageView.
 */
package app.sticker.gif;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.ui.view.edit.EditLayer;
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZStickerDurationView;
import com.dalveren.sz.sysalia.ui.view.edit.gif.GifStickerVm;
import com.dalveren.sz.sysalia.ui.view.edit.gif.SSZMediaGifImageView;

import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.media.util.FileUrls;
import app.download.DownloadManager;
import app.sticker3.AbstractStickerView;
import app.sticker3.StickerHost;
import app.jalvazo.StickerEditView;

import app.editor.EditorHolder;
import app.concurrent.TaskExecutor2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class GifStickerView extends AbstractStickerView<GifStickerVm> {

  /**
   * Set only by createView; it stays null until the view has been inflated.
   */
  public SSZMediaGifImageView gifImageView;

  /**
   * The sticker currently bound; ViewCallback compares against it to drop results meant for an
   * earlier binding.
   */
  public GifStickerVm sticker;

  public boolean active = true;

  public GifStickerView(StickerHost host) {
    super(host);
  }

  @Override
  public void showEmpty() {
    active = true;
    gifImageView.show();
  }

  /**
   * The loading argument is ignored: any call marks the view inactive and hides the image.
   */
  @Override
  public void setLoading(boolean loading) {
    active = false;
    gifImageView.hide();
  }

  @Override
  public View createView() {
    View view = LayoutInflater.from(getContext()).inflate(ResourceIds.SSZ_STICKER_GIF_IMAGE_LAYOUT,
        getContainer2(), false);
    gifImageView = view.findViewById(ViewIds.gif_sticker_image);
    return view;
  }

  /**
   * Keeps the sticker before any download starts, so a late callback can tell whether this view
   * has since been rebound.
   */
  @Override
  public void bindSticker(GifStickerVm sticker) {
    this.sticker = sticker;
    // Makes sure the cache subfolder exists, creating only the last directory level if it is
    // missing.
    String destination = SysaLiaSupportLibrary.get().getApplicationContext().getCacheDir() + File.separator + "meddia_sticker";
    File file = new File(destination);
    if (!file.exists()) {
      file.mkdir();
    }

    final String fullUrl = FileUrls.toFullUrl(sticker.url);
    String filePath = fullUrl.substring(fullUrl.lastIndexOf("/") + 1);

    // Asks for the cache path under the same key 103 that GifDownloader uses, so a finished
    // download is found here on the next bind.
    String pathInCache = DownloadManager.getInstance().getFilePath(103, fullUrl);
    File CachePath = new File(pathInCache);

    if (!CachePath.exists()) {
      final ViewCallback callback = new ViewCallback(this);
      callback.sticker = sticker;
      // The download is started off the calling thread. Its result returns through the callback,
      // which holds this view only weakly.
      TaskExecutor2.callInBackground(new Callable<Object>() {
        @Override
        public Object call() throws Exception {
          GifDownloader.downloadGif(
              SysaLiaSupportLibrary.get().getApplicationContext(),
              fullUrl,
              callback);
          return null;
        }
      });
    } else {
      applyGif(sticker, CachePath);
    }
  }

  /**
   * Does nothing if the file has vanished. Width and height are pushed both into the layout params
   * and into the gif view itself.
   */
  public void applyGif(GifStickerVm sticker, File gifFile) {
    if (gifFile.exists()) {
      sticker.gifFilePath = gifFile.getPath();
      gifImageView.setGifPath(gifFile.getPath());

      int width = sticker.pixelWidth;
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gifImageView.getLayoutParams();
      layoutParams.width = width;
      layoutParams.height = sticker.pixelHeight;
      gifImageView.setPixelWidth(width);
      gifImageView.setPixelHeight(sticker.pixelHeight);
      gifImageView.setLayoutParams(layoutParams);
      int duration = gifImageView.getDuration();

      View view = EditorHolder.getInstance().getStickerLayer().getSourceView();

      if (view instanceof EditLayer) {
        EditLayer editLayer = (EditLayer) view;
        {
          int currentPosition = editLayer.getCurrentPosition();
          // Aligns the GIF with the editor's playback position by wrapping it into one loop. For
          // example, position 2500 with a 1000 ms duration seeks to 500. A zero position or an
          // unknown duration skips the seek, and the modulo also avoids dividing by zero.
          if (currentPosition > 0 && duration > 0) {
            int mod = currentPosition % duration;
            gifImageView.seekTo(mod);
          }
        }
        {
          // Each supported source view type gets the path through its own method; any other type
          // receives nothing.
          editLayer.applyStickerDuration(sticker, sticker.gifFilePath);
        }
      } else if (view instanceof SSZStickerDurationView) {
        SSZStickerDurationView durationView = (SSZStickerDurationView) view;
        durationView.addStickerWithMask(sticker, sticker.gifFilePath);
      } else if (view instanceof StickerEditView) {
        StickerEditView durationView = (StickerEditView) view;
        durationView.onStickerPathGenerated(sticker, sticker.gifFilePath);
      } else if (view instanceof com.dalveren.sz.sysalia.editpage.stickerduration.SSZStickerDurationView) {
        com.dalveren.sz.sysalia.editpage.stickerduration.SSZStickerDurationView durationView = (com.dalveren.sz.sysalia.editpage.stickerduration.SSZStickerDurationView) view;
        durationView.onGifFilePathReady(sticker, sticker.gifFilePath);
      }
    }
  }

  public GifStickerVm getSticker() {
    return sticker;
  }

  /**
   * Holds the view through a WeakReference, so a pending download does not keep a discarded view
   * alive; if the view has been collected, the result is dropped.
   */
  public static class ViewCallback implements ResultCallback {
    public WeakReference<GifStickerView> viewRef;

    private GifStickerVm sticker;

    public ViewCallback(GifStickerView view) {
      this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void onResult(boolean success, final Object result) {
      // Only a successful result carrying a File is acted on; failures are ignored silently.
      if (success && result instanceof File) {
        final GifStickerView view = viewRef.get();
        if (view != null) {
          // Posting moves applyGif to the UI thread; the file is applied only if the view is still
          // bound to the sticker this download was started for.
          final GifStickerVm bound = sticker;
          view.getView().post(new Runnable() {
            @Override
            public void run() {
              if (view.getSticker() == bound) {
                view.applyGif(bound, (File) result);
              }
            }
          });
        }
      }
    }
  }
}
