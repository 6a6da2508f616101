/*
 * Holds the native FFmpeg context and the PCM output parameters of one audio decoder, and wraps
 * any decode error in a PlayerException.
 */
package media.ffmpeg;

import com.google.android.exoplayer2.decoder.SimpleDecoderOutputBuffer;
import com.dalveren.sz.ffmpeg.FfmpegAudioDecoder;
import com.dalveren.sz.ffmpeg.FfmpegLibrary;

import d8.f_2;
import d8.i;

import app.player.error.PlayerException;

public final class FfmpegPcmDecoder extends i<f_2,
        SimpleDecoderOutputBuffer, PlayerException> {

  protected FfmpegPcmDecoder() {
    super(
            null,
            null);
  }


  @Override
  public void release() {
    super.release();
    // The superclass is released first, then the native context, which is zeroed so the field no
    // longer holds the released handle.
    FfmpegAudioDecoder.ffmpegAudioRelease(nativeContext);
    nativeContext = 0;
  }

  public int pcmEncoding;
  public long nativeContext;
  public String codecName;
  /**
   * Volatile so a renderer thread that reads the getters sees the latest values.
   */
  public volatile int channelCount;
  public volatile int sampleRate;

  @Override
  public f_2 g() {
    return new f_2(
            2);
  }

  @Override
  public String getName() {
    // Joins the FFmpeg library version with codecName, which prints as null until it is assigned.
    return "ffmpeg" + FfmpegLibrary.getVersion() + "-" + codecName;
  }

  @Override
  public PlayerException i(Throwable error) {
    return new PlayerException("Unexpected decode error", error);
  }

  public int getChannelCount() {
    return channelCount;
  }

  public int getPcmEncoding() {
    return pcmEncoding;
  }

  public int getSampleRate() {
    return sampleRate;
  }
}
