/*
 * Exports a timeline to an encoded output file. The constructor builds a GL render pipeline from
 * the decode, audio and effect settings, then copies the audio and encode settings into the
 * pipeline's timeline stream info. startExport creates a message thread and its FrameCallback, an
 * EncodeMuxer, and one PlaybackSession task, then starts the task and publishes the stream info.
 * Afterwards, stop finishes the encoder, while a negative playback event stops the tasks, aborts
 * the encoder and releases everything. The Builder derives the size and duration from the source
 * TimelineRenderer.
 */
package app.video.process;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.HandlerThread;

import app.timeline.TimelineRenderer;

import color.ClearColor;

import com.dalveren.sz.sysalia.base.SSZMediaOutputSpec;

import egl.EglCore.EglConfig;

import recording.EncodeMuxer;

import gl.render.GlRenderer;

import config.AudioConfig;
import mediaconfig.DecodeConfig;
import mediaconfig.EncodeConfig;

import player.session.PlaybackSession;

import pipeline.PipelineCallback;
import pipeline.TimeLineTask;
import processing.VideoEventListener;

import stream.StreamInfo2;

import template.action.TemplateRootAction;

import callback.FrameCallback;
import transcode.TranscodeListener;

import java.util.ArrayList;
import java.util.List;

public class VideoExporter implements VideoEventListener {

  public final GlRenderer pipeline;
  public FrameCallback msgHandler;
  public HandlerThread msgThread;
  /**
   * startExport clears and refills this list. stop, release and onPlaybackEvent iterate over
   * whatever tasks it holds at the time.
   */
  public List<TimeLineTask> tasks = new ArrayList<>();
  /**
   * This is null until startExport runs. It is set back to null after an abort or a stop, so a
   * later stop or a negative event skips it.
   */
  public EncodeMuxer encoder;
  public final TranscodeListener sink;
  public final TemplateRootAction renderer;
  public final EncodeConfig config;
  public final PipelineCallback listener;
  /**
   * Copied from Builder.autoStart and passed as the second EncodeMuxer constructor argument in
   * startExport.
   */
  public boolean ready;
  public String outputPath;

  public VideoExporter(DecodeConfig decode, TranscodeListener sink,
      TemplateRootAction renderer, EncodeConfig encode, EglConfig effect, PipelineCallback listener,
      AudioConfig audioConfig) {
    this.config = encode;
    this.sink = sink;
    this.renderer = renderer;
    this.pipeline = new GlRenderer(decode, audioConfig, effect);
    this.listener = listener;
    // The timeline info filled here is what startExport later hands to
    // msgHandler.updateStreamInfo. Settings changed after construction never reach it.
    StreamInfo2 timeLineInfo = pipeline.getTimeline();
    timeLineInfo.setAudioProfile(audioConfig.audioProfile);
    timeLineInfo.setChannelCount(audioConfig.channelCount);
    timeLineInfo.setSampleRate(audioConfig.sampleRate);
    timeLineInfo.setBitrate(encode.bitRate);
    timeLineInfo.setFrameRate(encode.frameRate);
    timeLineInfo.setDuration(encode.durationUs);
    timeLineInfo.setHeight(encode.height);
    timeLineInfo.setWidth(encode.width);
  }

  @Override
  public void onPlaybackEvent(int type) {
    // Only negative event types tear the export down; zero and positive types are ignored.
    // Teardown order: stop the tasks, abort rather than stop the encoder, then release the tasks
    // and quit the thread.
    if (type < 0) {
      for (int i = 0; i < tasks.size(); ++i) {
        tasks.get(i).stop();
      }
      if (null != encoder) {
        encoder.abort();
        encoder = null;
      }
      release();
    }
  }

  public void flush() {
    // msgThread and msgHandler are both set in initMessageHandler, so before startExport runs this
    // does nothing.
    if (msgThread != null) {
      msgHandler.flush();
    }
  }

  public static class Builder {

    public String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;

    public String codecName;

    public int frameRate = 25;

    /**
     * The default is 1,024,000, the same value setBitrateKbps(1000) produces.
     */
    public int bitrate = 1000 * 1024;

    public int keyFrameInterval = 10;

    public boolean autoStart = true;

    public boolean hardwareEncode = false;

    public String outputFile;

    public TimelineRenderer source;

    public TranscodeListener sink;

    public TemplateRootAction renderer;

    public EglConfig effect = null;

    public int audioSampleRate = 44100;
    public int audioChannels = 2;
    public int audioBitrate = 128 * 1024;
    public int audioProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

    public boolean videoEnabled = true;
    public boolean audioEnabled = true;
    public boolean mirror = false;

    public PipelineCallback listener;

    public int rotation = 0;

    /**
     * These are static, so every Builder shares them. Each build overwrites them with the latest
     * output size, or with 0 when the source has no output spec.
     */
    public static int lastWidth;
    public static int lastHeight;

    public Builder setListener(PipelineCallback listener) {
      this.listener = listener;
      return this;
    }

    public Builder setVideoEnabled(boolean enable) {
      this.videoEnabled = enable;
      return this;
    }

    public Builder setOutputFile(String path) {
      this.outputFile = path;
      return this;
    }

    public Builder setRotation(int rotation) {
      this.rotation = rotation;
      return this;
    }

    public Builder setAutoStart(boolean isStart) {
      this.autoStart = isStart;
      return this;
    }

    public Builder setSink(TranscodeListener sink) {
      this.sink = sink;
      return this;
    }

    public Builder setAudioBitrate(int audioBitrate) {
      this.audioBitrate = audioBitrate;
      return this;
    }

    public Builder setAudioChannels(int audioChannels) {
      this.audioChannels = audioChannels;
      return this;
    }

    public Builder setAudioSampleRate(int audioSampleRate) {
      this.audioSampleRate = audioSampleRate;
      return this;
    }

    public Builder setCodecName(String codecName) {
      this.codecName = codecName;
      return this;
    }

    public Builder setSource(TimelineRenderer source) {
      this.source = source;
      return this;
    }

    public Builder setEffect(EglConfig effect) {
      this.effect = effect;
      return this;
    }

    public Builder setRenderer(TemplateRootAction renderer) {
      this.renderer = renderer;
      return this;
    }

    public Builder setHardwareEncode(boolean hardwareEncode) {
      this.hardwareEncode = hardwareEncode;
      return this;
    }

    public Builder setAudioEnabled(boolean enabled) {
      this.audioEnabled = enabled;
      return this;
    }

    public Builder setFrameRate(int frameRate) {
      this.frameRate = frameRate;
      return this;
    }

    public Builder setMirror(boolean mirror) {
      this.mirror = mirror;
      return this;
    }

    /**
     * The value is multiplied by 1024, so 2000 becomes 2,048,000. Inputs above 2,097,151 exceed
     * the int range during the multiplication.
     */
    public Builder setBitrateKbps(int bitrate) {
      this.bitrate = (1024 * bitrate);
      return this;
    }

    public VideoExporter build() {
      // The source must be set before build. Width and height fall back to 0 when getOutputSpec
      // returns null.
      long duration = this.source.getDurationMicroTime();
      SSZMediaOutputSpec outputSpec = source.getOutputSpec();
      int width = outputSpec != null ? (outputSpec.getOutputWidth()) : 0;
      int height = outputSpec != null ? (outputSpec.getOutputHeight()) : 0;

      lastWidth = width;
      lastHeight = height;

      DecodeConfig config = new DecodeConfig(width, height, frameRate,
          duration, ClearColor.DEFAULT, videoEnabled, audioEnabled, false
      );

      AudioConfig audioConfig = new AudioConfig(audioSampleRate, audioChannels, audioBitrate,
          audioProfile, duration);

      EncodeConfig encodeConfig = new EncodeConfig(mimeType, codecName,
          width, height, bitrate, frameRate,
          keyFrameInterval, duration, hardwareEncode, rotation, mirror
      );

      // The exporter takes ready from autoStart and outputPath from outputFile. These are read
      // only later, when startExport creates the encoder.
      VideoExporter ret = new VideoExporter(config, sink, renderer,
          encodeConfig, effect, listener, audioConfig);
      ret.ready = autoStart;
      ret.outputPath = outputFile;
      return ret;
    }
  }

  /**
   * An existing thread is reused, but a new FrameCallback is always created on its looper and
   * attached to the pipeline in place of the previous one.
   */
  public final void initMessageHandler() {
    if (msgThread == null) {
      msgThread = new HandlerThread("VideoProcessMsgHandler");
      msgThread.start();
    }
    msgHandler = new FrameCallback(msgThread.getLooper(), sink, this);
    pipeline.setListener(msgHandler);
  }

  public void startExport() {
    initMessageHandler();

    // Clearing drops the sessions from any earlier export, so only the new PlaybackSession is
    // started below.
    tasks.clear();

    // The audio and video flags come from the pipeline's decode config, so the muxer expects the
    // same tracks that the pipeline produces.
    encoder = new EncodeMuxer(
        false, ready, config.codecName,
        pipeline.config.audioEnabled, pipeline.config.videoEnabled
    );
    encoder.setOutputPath(outputPath);
    tasks.add(new PlaybackSession(pipeline, msgHandler, renderer, encoder, config, listener));

    // When video is off, the handler is told before the task starts.
    if (!pipeline.config.videoEnabled) {
      msgHandler.disableVideo();
    }

    for (int i = 0; i < tasks.size(); ++i) {
      tasks.get(i).start();
    }

    // Stream info is pushed only after the tasks have started.
    if (msgHandler != null) {
      msgHandler.updateStreamInfo(pipeline.getTimeline());
    }
  }

  @Override
  public void release() {
    // The tasks are released but stay in the list, and the encoder is left as it is. Only the
    // message thread is quit and cleared.
    for (int i = 0; i < tasks.size(); ++i) {
      tasks.get(i).release();
    }
    if (msgThread != null) {
      msgThread.quit();
      msgThread = null;
    }
  }

  @Override
  public void stop() {
    for (int i = 0; i < tasks.size(); ++i) {
      tasks.get(i).stop();
    }
    if (encoder != null) {
      encoder.stop();
      encoder = null;
    }
  }

}
