/*
 * A FrameLayout that plays ExoPlayer video onto a TextureView inside an AspectRatioFrameLayout.
 * The constructor inflates the layout and prepares the user agent, the data source factory and the
 * inner state listener. play then replaces any earlier player, attaches both listeners, picks a
 * media source by stream type and starts playback if autoPlay is set. As a Player.Listener, the
 * view itself handles video size changes by rotating and scaling the texture. startPosition is
 * shared with PlayerEventListener, which performs one pending seek once the player is ready.
 */
package com.dalveren.android.fullscreen;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import app.res.ids.ResourceIds;
import app.res.ids.ViewIds;

public class PlayerView extends FrameLayout implements Player.Listener {

  public SimpleExoPlayer player;
  public PlayerEventListener playerListener;
  public TextureView textureView;
  public AspectRatioFrameLayout aspectRatioLayout;
  public String userAgent;
  public DataSource.Factory mediaSourceFactory;
  public boolean autoPlay;
  /**
   * Pending start offset in milliseconds for seekTo. Any value of zero or less means no seek, and
   * PlayerEventListener sets it back to -1 after its seek.
   */
  public int startPosition = -1;

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  @Override
  public void onRenderedFirstFrame() {
    // ignore this
  }

  @Override
  public void onVideoSizeChanged(VideoSize videoSize) {
    onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees,
        videoSize.pixelWidthHeightRatio);
  }

  /**
   * Rotates the texture about its centre by the unapplied rotation. For 90 or 270 degrees it also
   * scales x by width/height and y by height/width of the view, and it swaps width and height in
   * the ratio. Example: a 400x300 view at 90 degrees gives scale 0.75, so x grows by 1.333 and y
   * by 0.75, and a 1920x1080 frame with pixel ratio 1 gives a ratio of 1080/1920 = 0.5625.
   */
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
      float pixelWidthHeightRatio) {
    int textureViewWidth = textureView.getWidth();
    int textureViewHeight = textureView.getHeight();
    int rotation = unappliedRotationDegrees;

    float xCenter = ((float) (textureViewWidth) / 2);
    float yCenter = ((float) (textureViewHeight) / 2);

    float finalRatio = 1;
    Matrix textureMatrix = new Matrix();
    textureMatrix.postRotate(rotation, xCenter, yCenter);

    // A zero divisor falls back to ratio 1 instead of producing an infinite aspect ratio.
    if (rotation == 90 || rotation == 270) {
      float scale = (float) textureViewHeight / textureViewWidth;
      textureMatrix.postScale(1 / scale, scale, xCenter, yCenter);
      // Swap width and height
      finalRatio = width != 0 ? (height * pixelWidthHeightRatio) / width : 1;
    } else {
      finalRatio = height != 0 ? (width * pixelWidthHeightRatio) / height : 1;
    }

    aspectRatioLayout.setAspectRatio(finalRatio);
    textureView.setTransform(textureMatrix);
  }

  public SimpleExoPlayer getPlayer() {
    return player;
  }

  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  /**
   * Detaches and releases any earlier player before building a new one, so each listener stays
   * registered on exactly one player. A positive position is sought here, before the source is
   * set, and PlayerEventListener seeks to it again once the player is ready with autoPlay on. A
   * type of -1 lets createMediaSource infer the type from the URI.
   */
  public void play(String url, int type, boolean autoPlay, int position) {
    if (player != null) {
      player.removeListener(playerListener);
      player.removeListener(this);
      player.release();
    }
    setAutoPlay(autoPlay);

    this.startPosition = position;
    DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getContext());
    AdaptiveTrackSelection.Factory trackBuilder = new AdaptiveTrackSelection.Factory();
    DefaultTrackSelector trackSelector = new DefaultTrackSelector(getContext(), trackBuilder);

    player = new SimpleExoPlayer.Builder(getContext(), renderersFactory)
        .setTrackSelector(trackSelector)
        .build();

    player.addListener(playerListener);
    player.addListener(this);
    if (position > 0) {
      player.seekTo(position);
    }

    MediaSource source = createMediaSource(Uri.parse(url), type, userAgent);
    player.setMediaSource(source, false);
    player.prepare();

    player.setVideoTextureView(textureView);

    player.setPlayWhenReady(autoPlay);
  }

  /**
   * Runs from the constructor and must run before play or onVideoSizeChanged, since both read the
   * views, the user agent and the factories it assigns.
   */
  public final void initView(Context context) {
    FrameLayout.inflate(context, ResourceIds.playerLayout, this);
    textureView = findViewById(ViewIds.textureView);
    aspectRatioLayout = findViewById(ViewIds.aspectRatioLayout);

    userAgent = Util.getUserAgent(getContext(), getContext().getPackageName());
    mediaSourceFactory = new DefaultDataSourceFactory(getContext(), null,
        httpDataSourceFactory(userAgent));
    playerListener = new PlayerEventListener();
  }

  /**
   * DASH builds directly on the HTTP factory, while HLS and progressive use mediaSourceFactory,
   * which adds handling of non-HTTP URIs such as local files on top of the same HTTP settings. Any
   * type other than 0, 2 or 4, including an inferred one, throws IllegalStateException.
   */
  public final MediaSource createMediaSource(Uri uri, int type, String userAgent) {
    if (type == -1) {
      type = Util.inferContentType(uri);
    }

    // 0: DASH, 2: HLS, 4: progressive
    switch (type) {
      case 0:
        return new DashMediaSource.Factory(
            httpDataSourceFactory(userAgent))
            .createMediaSource(MediaItem.fromUri(uri));
      case 2:
        return new HlsMediaSource.Factory(mediaSourceFactory).createMediaSource(MediaItem.fromUri(uri));
      case 4:
        return new ProgressiveMediaSource.Factory(mediaSourceFactory).createMediaSource(MediaItem.fromUri(uri));
      default:
        throw new IllegalStateException("Unsupported type: " + type);
    }
  }

  /** The HTTP source: 8 s connect and read timeouts, cross-protocol redirects allowed. */
  private static DataSource.Factory httpDataSourceFactory(String userAgent) {
    return new DefaultHttpDataSource.Factory().setUserAgent(userAgent)
        .setConnectTimeoutMs(8000).setReadTimeoutMs(8000).setAllowCrossProtocolRedirects(true);
  }

  /**
   * Nulls the field, so a second call does nothing and a later play builds a new player without
   * releasing the old one again.
   */
  public void release() {
    if (player != null) {
      player.release();
      player = null;
    }
  }

  /**
   * An inner, non-static class, so it reads and resets autoPlay, startPosition and player on the
   * enclosing view.
   */
  public class PlayerEventListener implements Player.Listener {

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
      Log.d("TEST2", "STATE: " + playWhenReady + " | " + state);
      // 3 is the ready state; seek to the pending start position once
      if (autoPlay && startPosition > 0 && state == 3
          && playWhenReady) {
        player.seekTo(startPosition);
        startPosition = -1;
      }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
      Log.d("TEST2", "ERROR: " + error.getMessage());
    }
  }
}
