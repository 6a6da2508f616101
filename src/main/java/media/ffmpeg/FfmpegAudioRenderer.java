/*
 * Renderer typed on FfmpegPcmDecoder that reports format support only when the FFmpeg library is
 * loaded and builds its output format from the decoder's PCM parameters. It passes disable, start
 * and stop events and every render position to an optional VideoEventListener.
 */
package media.ffmpeg;

import android.os.Handler;

import androidx.annotation.Nullable;

import b8.b0;
import b8.c0_2;
import b8.h;
import b8.t;
import b8.u;

import ba.a_2;
import ba.t0_2;
import ba.x_2;

import com.dalveren.sz.ffmpeg.FfmpegLibrary;

import app.editor.ImageSources;

import java.util.ArrayList;

import z7.o_2;
import z7.u0;

import app.datasource.VideoEventListener;

public final class FfmpegAudioRenderer extends b0<FfmpegPcmDecoder> {

  public VideoEventListener listener;


  public final boolean enableFloatOutput;

  public FfmpegAudioRenderer(
          VideoEventListener listener,
          @Nullable Handler eventHandler,
          @Nullable t eventListener,
          h... audioProcessors) {
    // The short constructor wraps the given audio processors in a new c0_2 with a null first
    // argument and turns float output off.
    this(listener, eventHandler, eventListener, new c0_2(null, audioProcessors),  false);
  }

  /**
   * Creates a new instance which uses the provided {@link u}.
   *
   * @param eventHandler A handler to use when delivering events to {@code eventListener}. May be
   *     null if delivery of events is not required.
   * @param eventListener A listener of renderer events. May be null if delivery of events is not
   *     required.
   * @param audioSink The sink to which audio will be output.
   */
  public FfmpegAudioRenderer(
      VideoEventListener listener,
      @Nullable Handler eventHandler,
      @Nullable t eventListener,
          u audioSink,
      boolean enableFloatOutput) {
    super(eventHandler, eventListener, audioSink);
    this.enableFloatOutput = enableFloatOutput;
    this.listener = listener;
  }

  @Override
  public String getName() {
    return "SSZMediaFfmpegAudioRenderer";
  }

  @Override
  public final int supportsMixedMimeTypeAdaptation() throws o_2 {
    // Returns the same fixed value for every format.
    return 8;
  }

  @Override
  public int n(u0 format) {
    String mimeType = a_2.e(format.o);
    // Support is graded in three steps: 0 when FFmpeg is unavailable or x_2.p rejects the MIME
    // type, 1 when ImageSources rejects the format or neither PCM encoding 2 nor 4 is accepted,
    // otherwise 2 for a non-zero cryptoType and 4 without one.
    if (FfmpegLibrary.isAvailable() && x_2.p(mimeType)) {
      if (ImageSources.supportsFormat(format.o, format.D)
              && (supportsPcmEncoding(format, 2)
              || supportsPcmEncoding(format, 4))) {
        return format.cryptoType != 0 ? 2 : 4;
      } else {
        return 1;
      }
    } else {
      return 0;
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
  public u0 h(FfmpegPcmDecoder decoder) {
      a_2.e(decoder);
      // Only channel count, sample rate and PCM encoding come from the decoder, so they must be
      // set on it before this runs; the MIME type is fixed to audio/raw.
      return u0.c(
              null,
              "audio/raw",
              null,
              -1,
              -1,
              decoder.getChannelCount(),
              decoder.getSampleRate(),
              decoder.getPcmEncoding(),
              new ArrayList<>(),
              null,
              0,
              null);
  }

  public final boolean supportsPcmEncoding(u0 format, int pcmEncoding) {
    // Combines the requested encoding with the format's B and C fields through t0_2.Y and returns
    // what m gives for the result.
    return m(t0_2.Y(pcmEncoding,
            format.B, format.C));
  }

  @Override
  public void render(long positionUs, long elapsedRealtimeUs) throws o_2 {
    // Reported after every render pass, so the listener gets a position update as often as the
    // renderer is driven.
    super.render(positionUs, elapsedRealtimeUs);

    if (listener != null) {
      listener.onPositionUpdate(positionUs);
    }
  }

  @Override
  public void setPlaybackSpeed(float currentSpeed, float targetSpeed) throws o_2 {
    super.setPlaybackSpeed(currentSpeed, targetSpeed);
  }
}
