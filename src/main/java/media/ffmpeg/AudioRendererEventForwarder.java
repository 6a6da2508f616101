package media.ffmpeg;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import b8.g0;
import b8.t;
import b8.u;

import d8.f_2;
import d8.g;

import f8.y;

import s8.p;

import z7.o_2;
import z7.v0;

import app.datasource.VideoEventListener;

/**
 * Forwards renderer lifecycle calls to listener after the superclass handles them, except the
 * format callback. Listener may be null and every call checks for that.
 */
public class AudioRendererEventForwarder extends g0 {

  public VideoEventListener listener;

  public AudioRendererEventForwarder(
      Context context,
      VideoEventListener listener,
      p mediaCodecSelector,
      @Nullable y drmSessionManager,
      boolean enableFloatOutput,
      boolean enableDecoderFallback,
      @Nullable Handler eventHandler,
      @Nullable t eventListener,
      u audioSink) {
    // enableFloatOutput and drmSessionManager are accepted but not passed on.
    super(
        context,
        mediaCodecSelector,
        enableDecoderFallback,
        eventHandler,
        eventListener,
        audioSink);
    this.listener = listener;
  }

  @Override
  public g b0(v0 formatHolder) throws o_2 {
    if (listener != null) {
      // The listener is told before the superclass call, so it sees the value even if that call
      // throws.
      listener.onFormatChanged(formatHolder.b);
    }
    return super.b0(formatHolder);
  }

  @Override
  public void e0(f_2 buffer) {
    // Called after the superclass, so the listener sees the buffer only after base processing.
    super.e0(buffer);

    if (listener != null) {
      listener.onQueueInputBuffer(buffer.data, buffer.timeUs);
    }
  }

  @Override
  public void onDisabled() {
    super.onDisabled();

    if (listener != null) {
      listener.onDisabled();
    }
  }

  @Override
  public void onProcessedOutputBuffer(long presentationTimeUs) {
    super.onProcessedOutputBuffer(presentationTimeUs);

    if (listener != null) {
      listener.onPositionUpdate(presentationTimeUs);
    }
  }

  @Override
  public void onReset() {
    super.onReset();

    if (listener != null) {
      listener.onReset();
    }
  }

  @Override
  public void onStarted() {
    super.onStarted();

    if (listener != null) {
      listener.onStarted();
    }
  }

  @Override
  public void onStopped() {
    super.onStopped();

    if (listener != null) {
      listener.onStopped();
    }
  }

  @Override
  public void handleMessage(int what, @Nullable Object object) throws o_2 {
    // Delegates only.
    super.handleMessage(what, object);
  }
}
