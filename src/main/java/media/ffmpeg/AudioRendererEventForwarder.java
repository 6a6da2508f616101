/*
 * Extends ExoPlayer's MediaCodecAudioRenderer to pass its lifecycle events, input format changes,
 * queued input buffers and processed output timestamps to an optional VideoEventListener, while
 * the superclass does the decoding.
 */
package media.ffmpeg;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

import com.google.android.exoplayer2.drm.DrmSessionManager;

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.FormatHolder;

import app.datasource.VideoEventListener;

public class AudioRendererEventForwarder extends MediaCodecAudioRenderer {

  /**
   * Checked for null before every callback, so leaving it null turns forwarding off.
   */
  public VideoEventListener listener;

  public AudioRendererEventForwarder(
      Context context,
      VideoEventListener listener,
      MediaCodecSelector mediaCodecSelector,
      @Nullable DrmSessionManager drmSessionManager,
      boolean enableFloatOutput,
      boolean enableDecoderFallback,
      @Nullable Handler eventHandler,
      @Nullable AudioRendererEventListener eventListener,
      AudioSink audioSink) {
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
  public DecoderReuseEvaluation onInputFormatChanged(FormatHolder formatHolder) throws ExoPlaybackException {
    // The listener sees the new format before the superclass handles it, and it has already been
    // told even if that handling then throws.
    if (listener != null) {
      listener.onInputFormatChanged(formatHolder.format);
    }
    return super.onInputFormatChanged(formatHolder);
  }

  @Override
  public void onQueueInputBuffer(DecoderInputBuffer buffer) {
    // Here and in the callbacks below the superclass runs first, so the listener is told only
    // after ExoPlayer's own handling returns without throwing.
    super.onQueueInputBuffer(buffer);

    if (listener != null) {
      // Passes the buffer's data, timestamp in microseconds and key-frame flag, not the buffer
      // object.
      listener.onQueueInputBuffer(buffer.data, buffer.timeUs, buffer.isKeyFrame());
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
      listener.onProcessedOutputBuffer(presentationTimeUs);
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
  public void handleMessage(int what, @Nullable Object object) throws ExoPlaybackException {
    // Only delegates, and nothing is passed to the listener.
    super.handleMessage(what, object);
  }
}
