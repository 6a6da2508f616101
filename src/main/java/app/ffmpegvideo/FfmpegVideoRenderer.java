/*
 * Video renderer that decodes AVC and HEVC through an FFmpeg-backed decoder and mirrors playback
 * events to a VideoEventListener. The base renderer calls createDecoder, which builds the decoder
 * and keeps it in a field. Later surface rendering and output-mode changes go through that field,
 * so they depend on createDecoder having run. Lifecycle, queued-input, processed-output and
 * dropped-frame callbacks run the superclass logic first and then forward to the listener when it
 * is non-null.
 */
package app.ffmpegvideo;

import android.os.Handler;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.CryptoConfig;
import com.google.android.exoplayer2.decoder.Decoder;
import com.google.android.exoplayer2.util.TraceUtil;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dalveren.sz.ffmpeg.FfmpegLibrary;
import com.dalveren.sz.mediaplayer.extension.SSZMediaSimpleDecoderVideoRenderer;
import com.dalveren.sz.mediaplayer.extension.SSZMediaVideoDecoderInputBuffer;
import com.dalveren.sz.mediaplayer.extension.SSZMediaVideoDecoderOutputBuffer;
import com.dalveren.sz.mediaplayer.extension.SSZMediaVideoDecoderOutputBufferRenderer;

import app.datasource.VideoEventListener;
import app.player.error.VideoDecoderException;

import f8.y;

public class FfmpegVideoRenderer
  extends SSZMediaSimpleDecoderVideoRenderer
{
  private static final int DEFAULT_NUM_OF_INPUT_BUFFERS = 4;
  private static final int DEFAULT_NUM_OF_OUTPUT_BUFFERS = 4;
  /**
   * Fallback input buffer size when the format gives none: ceil(1280/64)=20 times ceil(720/64)=12
   * gives 240, times 6144 is 1,474,560, halved to 737,280 bytes.
   */
  public static final int DEFAULT_MAX_INPUT_SIZE = Util.ceilDivide(1280, 64) * Util.ceilDivide(720, 64) * 6144 / 2;
  public VideoEventListener eventListener;
  /**
   * Null until createDecoder runs; renderOutputBufferToSurface throws and setDecoderOutputMode
   * does nothing while it is null.
   */
  @Nullable
  public FfmpegVideoDecoder decoder;
  public final int decoderMode;
  public final int numThreads;
  public final int numOutputBuffers;

  public FfmpegVideoRenderer(long allowedJoiningTimeMs, @Nullable Handler eventHandler, @Nullable VideoRendererEventListener eventListener, int maxDroppedFramesToNotify, VideoEventListener videoEventListener)
  {
    // Fills in the processor count and the default counts of four input and four output buffers.
    this(allowedJoiningTimeMs, eventHandler, eventListener, maxDroppedFramesToNotify, Runtime.getRuntime().availableProcessors(), DEFAULT_NUM_OF_INPUT_BUFFERS, DEFAULT_NUM_OF_OUTPUT_BUFFERS, videoEventListener);
  }

  public FfmpegVideoRenderer(long allowedJoiningTimeMs, @Nullable Handler eventHandler, @Nullable VideoRendererEventListener eventListener, int maxDroppedFramesToNotify, int threads, int inputBuffers, int outputBuffers, VideoEventListener videoEventListener)
  {
    super(allowedJoiningTimeMs, eventHandler, eventListener, maxDroppedFramesToNotify, null, false);
    // Fixed at 2 for every instance and passed unchanged to each FfmpegVideoDecoder.
    this.decoderMode = 2;
    this.numThreads = inputBuffers;
    this.numOutputBuffers = outputBuffers;

    this.eventListener = videoEventListener;
  }

  @Override
  public String getName() {
    return "SSZMediaFfmpegVideoRender";
  }


  @Override
  public int supportsFormatInternal(@Nullable y drmSessionManager, Format format)
  {
    String mimeType = format.sampleMimeType;
    // MIME comparison ignores case. Returns 20 only for AVC or HEVC with the FFmpeg library
    // available, and 0 otherwise, including when sampleMimeType is null.
    return (
        "video/avc".equalsIgnoreCase(mimeType) || "video/hevc".equalsIgnoreCase(mimeType))
                    && FfmpegLibrary.isAvailable()
            ? 20 : 0;

  }


  @Override
  public Decoder<SSZMediaVideoDecoderInputBuffer, SSZMediaVideoDecoderOutputBuffer, VideoDecoderException> createDecoder(Format format, @Nullable CryptoConfig cryptoConfig)
          throws VideoDecoderException
  {
    TraceUtil.beginSection("createGav1Decoder");
    // A maxInputSize of -1 means the format gives no size, so DEFAULT_MAX_INPUT_SIZE (737,280) is
    // used instead.
    int initialInputBufferSize = format.maxInputSize != -1 ? format.maxInputSize : DEFAULT_MAX_INPUT_SIZE;
    // Each call replaces the stored decoder, so later rendering and output-mode calls go to the
    // newest one.
    decoder = new FfmpegVideoDecoder(this.numThreads, this.numOutputBuffers, initialInputBufferSize, this.decoderMode, format);
    TraceUtil.endSection();
    return this.decoder;
  }


  @Override
  public void renderOutputBufferToSurface(SSZMediaVideoDecoderOutputBuffer outputBuffer, Surface surface)
          throws VideoDecoderException
  {
    if (this.decoder == null) {
      throw new VideoDecoderException("Failed to render output buffer to surface: decoder is not initialized.");
    }

    // The output buffer is released right after it is drawn to the surface.
    this.decoder.renderOutputBuffer(outputBuffer, surface);
    outputBuffer.release();
  }


  @Override
  public void setDecoderOutputMode(int outputMode)
  {
    if (this.decoder != null) {
      this.decoder.setOutputMode(outputMode);
    }
  }


  @Override
  public void handleMessage(int messageType, @Nullable Object message)
          throws ExoPlaybackException
  {
    // Type 1 must carry a Surface and 10000 an output-buffer renderer, or the cast throws
    // ClassCastException. Every other type goes to the superclass.
    if (messageType == 1) {
      setOutputSurface((Surface)message);
    } else if (messageType == 10000) {
      setOutputBufferRenderer((SSZMediaVideoDecoderOutputBufferRenderer)message);
    } else {
      super.handleMessage(messageType, message);
    }
  }


  @Override
  public void onInputFormatChanged(Format newFormat)
          throws ExoPlaybackException
  {
    // Unlike EventVideoRenderer, the listener here hears the new format only after the superclass
    // has handled it.
    super.onInputFormatChanged(newFormat);
    if(eventListener!=null){
      eventListener.onInputFormatChanged(newFormat);
    }
  }


  @Override
  public void onStarted() {
    super.onStarted();
    if(eventListener!=null){
      eventListener.onStarted();
    }
  }


  @Override
  public void onStopped() {
    super.onStopped();
    if(eventListener!=null){
      eventListener.onStopped();
    }
  }


  @Override
  public void onDisabled() {
    super.onDisabled();
    if(eventListener!=null){
      eventListener.onDisabled();
    }
  }


  @Override
  public void onQueueInputBuffer(SSZMediaVideoDecoderInputBuffer buffer) {
    super.onQueueInputBuffer(buffer);
    if(eventListener!=null){
      eventListener.onQueueInputBuffer(buffer.data,buffer.timeUs,buffer.isKeyFrame());
    }
  }

  @Override
  public void onProcessedOutputBuffer(long presentationTimeUs) {
    super.onProcessedOutputBuffer(presentationTimeUs);
    if(eventListener!=null){
      eventListener.onProcessedOutputBuffer(presentationTimeUs);
    }
  }

  @Override
  public void dropOutputBuffer(SSZMediaVideoDecoderOutputBuffer outputBuffer) {
    // The listener is told about the drop after the superclass has handled the buffer.
    super.dropOutputBuffer(outputBuffer);
    if(eventListener!=null){
      eventListener.onDroppedFrame();
    }
  }

}
