package com.dalveren.android.fullscreen;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

import ba.t0_2;

import c9.l0_2;
import c9.v_2;
import c9.y0_2;

import ca.c0_2;
import ca.o_2;
import ca.p;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import app.res.ids.ResourceIds;
import app.res.ids.ViewIds;

import java.util.List;

import x9.a_2;
import x9.f_2;
import x9.l;

import z7.a1_2;
import z7.c2_2;
import z7.k1_2;
import z7.m1_2;
import z7.n;
import z7.n1_2;
import z7.z0;
import z7.z1_2;

import z9.m;
import z9.u;
import z9.w;

/**
 * Renders one player at a time into a TextureView inside an AspectRatioFrameLayout, and recomputes
 * the transform and ratio whenever the video size changes. Each play() call replaces the player,
 * and release() drops it.
 */
public class PlayerView extends FrameLayout implements p {

  public z1_2 player;
  public PlayerEventListener playerListener;
  public TextureView textureView;
  public AspectRatioFrameLayout aspectRatioLayout;
  public String userAgent;
  public m.a_2 mediaSourceFactory;
  public boolean autoPlay;
  /**
   * Any value of 0 or less means there is no pending seek.
   */
  public int startPosition = -1;

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  @Override
  public void I(int width, int height) {
    o_2.a(this, width, height);
  }

  @Override
  public void x() {
    // ignore this
  }

  @Override
  public void c(c0_2 videoSize) {
    o_2.c(this, videoSize);
  }

  @Override
  public void b0(int width, int height, int unappliedRotationDegrees,
      float pixelWidthHeightRatio) {
    int textureViewWidth = textureView.getWidth();
    int textureViewHeight = textureView.getHeight();
    int rotation = unappliedRotationDegrees;

    float xCenter = ((float) (textureViewWidth) / 2);
    float yCenter = ((float) (textureViewHeight) / 2);

    float finalRatio = 1;
    Matrix textureMatrix = new Matrix();
    textureMatrix.postRotate(rotation, xCenter, yCenter);

    // At 90 or 270 degrees the rotated frame's sides swap, so x is scaled by view width/height and
    // y by height/width to fill the view again. For example, a 1080x1920 view gets x scaled by
    // 0.5625 and y by about 1.78.
    if (rotation == 90 || rotation == 270) {
      float scale = (float) textureViewHeight / textureViewWidth;
      textureMatrix.postScale(1 / scale, scale, xCenter, yCenter);
      // Swap width and height
      finalRatio = width != 0 ? (height * pixelWidthHeightRatio) / width : 1;
    } else {
      // The ratio is width over height, corrected by the pixel aspect. For example, 1920x1080 with
      // ratio 1 gives about 1.78. A zero height falls back to 1 instead of dividing by zero.
      finalRatio = height != 0 ? (width * pixelWidthHeightRatio) / height : 1;
    }

    aspectRatioLayout.setAspectRatio(finalRatio);
    textureView.setTransform(textureMatrix);
  }

  public z1_2 getPlayer() {
    return player;
  }

  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }

  public void play(String url, int type, boolean autoPlay, int position) {
    if (player != null) {
      player.h(playerListener);
      player.Z0(this);
      player.K0();
    }
    setAutoPlay(autoPlay);

    // Kept so PlayerEventListener can seek again once playback is ready with autoPlay on.
    this.startPosition = position;
    n renderersFactory = new n(getContext());
    a_2.b_2 trackBuilder = new a_2.b_2();
    f_2 trackSelector = new f_2(trackBuilder);

    player = new z1_2.b_2(getContext(), renderersFactory)
        .y(trackSelector)
        .x();

    player.p(playerListener);
    player.J0(this);
    // A zero or negative position skips the initial seek.
    if (position > 0) {
      player.a(position);
    }

    // A type of -1 makes createMediaSource replace it with a value computed from the URI.
    v_2 source = createMediaSource(Uri.parse(url), type, userAgent);
    player.S0(source);

    player.y(textureView);

    player.o(autoPlay);
  }

  /**
   * Final because the constructor calls it, and an override would run before subclass fields are
   * set.
   */
  public final void initView(Context context) {
    FrameLayout.inflate(context, ResourceIds.playerLayout, this);
    textureView = findViewById(ViewIds.textureView);
    aspectRatioLayout = findViewById(ViewIds.aspectRatioLayout);

    userAgent = t0_2.h0(getContext(), getContext().getPackageName());
    mediaSourceFactory = new u(getContext(), null,
        new w(userAgent, null, 8000, 8000, true));
    playerListener = new PlayerEventListener();
  }

  /**
   * The type is resolved first when it is -1. Any value other than 0, 2 or 4 after that throws
   * IllegalStateException.
   */
  public final v_2 createMediaSource(Uri uri, int type, String userAgent) {
    if (type == -1) {
      type = t0_2.j0(uri);
    }

    // 0: DASH, 2: HLS, 4: progressive
    switch (type) {
      case 0:
        return new DashMediaSource.Factory(
            new w(userAgent, null, 8000, 8000, true))
            .c(uri);
      case 2:
        return new HlsMediaSource.Factory(mediaSourceFactory).c(uri);
      case 4:
        return new l0_2.b_2(mediaSourceFactory).d(uri);
      default:
        throw new IllegalStateException("Unsupported type: " + type);
    }
  }

  /**
   * Nulling the field makes a later play() skip the old-player branch and build a fresh player.
   */
  public void release() {
    if (player != null) {
      player.release();
      player = null;
    }
  }

  public class PlayerEventListener implements m1_2.c_2 {

    @Override
    public void Y(boolean playWhenReady, int state) {
      Log.d("TEST2", "STATE: " + playWhenReady + " | " + state);
      // 3 is the ready state; seek to the pending start position once
      if (autoPlay && startPosition > 0 && state == 3
          && playWhenReady) {
        player.a(startPosition);
        // Resetting to -1 makes the startPosition > 0 check fail on later ready callbacks, so the
        // seek happens only once.
        startPosition = -1;
      }
    }

    @Override
    public void G(m1_2 eventPlayer, m1_2.d_2 events) {
      n1_2.b(this, eventPlayer, events);
    }

    @Override
    public void K(y0_2 trackGroupArray, l trackSelectionArray) {

    }

    @Override
    public void M(a1_2 mediaMetadata) {
      n1_2.g(this, mediaMetadata);
    }

    @Override
    public void N(int value) {
      n1_2.n(this, value);
    }

    @Override
    public void O(z7.o_2 error) {
      Log.d("TEST2", "ERROR: " + error.getMessage());
    }

    @Override
    public void P(m1_2.f_2 oldPosition, m1_2.f_2 newPosition, int reason) {
      n1_2.o(this, oldPosition, newPosition, reason);
    }

    @Override
    public void Q(boolean enabled) {
      n1_2.c(this, enabled);
    }

    @Override
    public void S() {
      n1_2.q(this);
    }

    @Override
    public void b(k1_2 playbackParameters) {

    }

    @Override
    public void e(int state) {

    }

    @Override
    public void f(int value) {
      n1_2.k(this, value);
    }

    @Override
    public void f0(c2_2 timeline, int reason) {
      n1_2.t(this, timeline, reason);
    }

    @Override
    public void g(boolean enabled) {

    }

    @Override
    public void g0(m1_2.b_2 availableCommands) {
      n1_2.a(this, availableCommands);
    }

    @Override
    public void i0(boolean playWhenReady, int reason) {
      n1_2.h(this, playWhenReady, reason);
    }

    @Override
    public void j(List cues) {
      n1_2.s(this, cues);
    }

    @Override
    public void j0(z0 mediaItem, int reason) {
      n1_2.f(this, mediaItem, reason);
    }

    @Override
    public void m0(boolean enabled) {
      n1_2.d(this, enabled);
    }

    @Override
    public void p(int value) {
      n1_2.j(this, value);
    }

    @Override
    public void v(boolean enabled) {
      n1_2.r(this, enabled);
    }

    @Override
    public void z(c2_2 timeline, Object manifest, int reason) {
      n1_2.u(this, timeline, manifest, reason);
    }
  }
}
