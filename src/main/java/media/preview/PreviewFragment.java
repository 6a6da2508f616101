/*
 * Shows one local media item, read from the fragment arguments, as a preview page. Images go into
 * a zoomable view, downscaled so their longer displayed side is at most 2500 pixels. Videos get a
 * lifecycle-bound player whose view shows a cover image, and the frame is sized by the
 * screen-ratio preview width and height. setPlaybackMute and releaseVideo act on videoPlayer only
 * after setupVideo has created it, and do nothing otherwise.
 */
package media.preview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.audio.mixer.MediaPlayerConfig;
import app.files.PathUtils;
import app.files.StringUtils;
import app.image.ImageZoomView;
import app.ids3.PlayerTagUtils;
import app.lowres.ScreenRatioUtil;
import app.media.MediaUtils;
import app.render.texture.TextureRenderFactory;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.player.business.BaseBusinessVideoPlayer;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;

import media.thumbnail.VideoCoverLoader;

import media.track.TrackInfo;

import player.config.PlaybackConfiguration;

import player.container.PlayerContainer;

import player.view.ImageSourceView;

public class PreviewFragment extends Fragment {
  /**
   * Null until setupVideo runs, and stays null for image items.
   */
  public SSZBusinessVideoPlayer videoPlayer; // 播放器

  public final void setupVideo(SSZLocalMedia media, FrameLayout content, int index) {
    Context context = getContext();
    // A fragment not attached to a context gets no player, so videoPlayer stays null.
    if (context == null) {
      return;
    }

    // 创建播放器，传入日志标签
    videoPlayer = new SSZBusinessVideoPlayer(this, PlayerTagUtils.getSszPlayerLogTag(index));
    videoPlayer.bindLifecycle(getLifecycle());
    videoPlayer.setTrackVolume("TRACK_VIDEO", .33f); // 视频轨道参数设为0.33
    videoPlayer.setContainer(content);

    // 播放器配置
    MediaPlayerConfig config = new MediaPlayerConfig();
    config.setRenderer(new TextureRenderFactory());
    videoPlayer.setController(config);

    // 设置媒体
    TrackInfo mediaItem = new TrackInfo(media.getPath());
    videoPlayer.setMediaItem(mediaItem);

    PlayerContainer videoPlayView = new PlayerContainer(context);
    ImageSourceView imageView = new ImageSourceView(context);
    // The cover image is loaded from the video path and placed in the player's container view.
    imageView.loadImage(VideoCoverLoader.coverUri(media.getPath()));
    videoPlayView.addPlayer(imageView);
    videoPlayer.setPlayerView(videoPlayView);
  }

  public final void loadImage(final Context context, ImageView imageView, final String path) {
    if (!StringUtils.isEmpty(path)) {
      int degree = PathUtils.getExifRotation(path);
      // A 90 or 270 degree EXIF rotation swaps width and height, so the 2500 cap is applied to the
      // orientation as shown.
      boolean rotate = degree == 90 || degree == 270;
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true; // 只解析图片边沿
      BitmapFactory.decodeFile(path, options); // 获取尺寸信息

      int width = rotate ? options.outHeight : options.outWidth;
      int height = rotate ? options.outWidth : options.outHeight;
      int maxSize = 2500;

      // Example: a 3000 x 4000 portrait gives width 3000 * 2500 / 4000 = 1875 and height 2500. A
      // side within the cap, or a square image, sets both to 0, which selects the unresized load
      // below.
      if (height > width) { // portrait
        if (height > maxSize) {
          width = width * maxSize / height;
          height = maxSize;
        } else {
          width = 0;
          height = 0;
        }
      } else if (height < width) { // landscape
        if (width > maxSize) {
          height = height * maxSize / width;
          width = maxSize;
        } else {
          width = 0;
          height = 0;
        }
      } else {
        width = 0;
        height = 0;
      }
      // With zero sizes the image loads at its own size, only fitted and centered. Otherwise it is
      // resized to the computed bounds, and onlyScaleDown keeps a smaller image from being
      // enlarged.
      if (height == 0 || width == 0) { // 大小不变
        SSZMediaImageLoader.getLoader(context)
            .load(PathUtils.addFileScheme(path))
            .priority(SSZMediaImageLoader.Priority.HIGH)
            .centerInside()
            .into(imageView);
      } else { // 重新调整大小
        SSZMediaImageLoader.getLoader(context)
            .load(PathUtils.addFileScheme(path))
            .priority(SSZMediaImageLoader.Priority.HIGH)
            .resize(width, height)
            .onlyScaleDown()
            .centerInside()
            .into(imageView);
      }
    }
  }

  public void setPlaybackMute(boolean mute) {
    BaseBusinessVideoPlayer player = videoPlayer;
    if(player!=null){
      player.setMute(mute);
    }
  }

  public void releaseVideo() {
    BaseBusinessVideoPlayer player = videoPlayer;
    if (player != null) {
      player.resetState();
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    if (getArguments() != null) {
      SSZLocalMedia media = (SSZLocalMedia) getArguments().getParcelable("SSZPreviewFragment");
      // The position only feeds the player's log tag through setupVideo.
      int index = getArguments().getInt("KEY_POSITION", 0);
      if (media != null) {
        Context context = inflater.getContext();
        FrameLayout content = new FrameLayout(context);
        // Type 1 takes the image path and type 2 the video path; any other type returns an empty
        // frame.
        if (MediaUtils.getMediaType(media.getPictureType()) == 1) {
          ImageZoomView imageView = new ImageZoomView(context);
          content.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
          loadImage(context, imageView, media.getPath());
        } else if (MediaUtils.getMediaType(media.getPictureType()) == 2) {
          setupVideo(media, content, index);
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
              ScreenRatioUtil.getPreviewWidth(getActivity()),
              ScreenRatioUtil.getPreviewHeight(getActivity())
          );
          params.gravity = Gravity.CENTER;
          content.setLayoutParams(params);
        }
        return content;
      }
    }
    // Without arguments or a media item the default Fragment view is returned.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

}
