/*
 * Drives live preview playback of a timeline into a VideoView. The constructor builds a GL
 * pipeline from the decode, audio and effect settings. startProcessing creates a message thread
 * and its FrameCallback, then starts one PlaybackForwarder task and publishes the timeline stream
 * info. pause2, resume2 and seekTo fan out to every task, and running mirrors the start, pause,
 * resume and release state. Event type 3 rewinds the listener when the decode config loops.
 */
package app.video.process;

import android.media.MediaCodecInfo;
import android.os.HandlerThread;

import app.timeline.TimelineRenderer;

import color.ClearColor;

import com.dalveren.sz.sysalia.base.SSZMediaOutputSpec;
import com.dalveren.sz.videoengine.view.VideoView;

import egl.EglCore.EglConfig;

import gl.render.GlRenderer;

import config.AudioConfig;
import mediaconfig.DecodeConfig;

import player.session.PlaybackForwarder;

import pipeline.PipelineCallback;
import pipeline.TimeLineTask;
import processing.VideoEventListener;

import template.action.TemplateRootAction;

import callback.FrameCallback;
import transcode.TranscodeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoProcessor implements VideoEventListener {

  public final GlRenderer pipeline;
  public FrameCallback msgHandler;
  public HandlerThread msgThread;
  /**
   * Holds the Builder's sink. It is passed to every FrameCallback this class creates.
   */
  public final TranscodeListener source;
  public final VideoView view;
  public final TemplateRootAction renderer;
  public List<TimeLineTask> tasks = new ArrayList<>();
  /**
   * Set true by startProcessing and resume2, and false by pause2 and release. stop leaves it
   * unchanged.
   */
  public boolean running = false;
  public final PipelineCallback listener;

  public VideoProcessor(DecodeConfig config, TranscodeListener source,
      VideoView view, TemplateRootAction renderer, EglConfig effect, PipelineCallback listener,
      AudioConfig audioConfig) {
    this.source = source;
    this.view = view;
    this.renderer = renderer;

    this.pipeline = new GlRenderer(config, audioConfig, effect);
    this.listener = listener;
  }

  /**
   * The body is empty, so the tasks and the thread are torn down only by release.
   */
  @Override
  public void stop() {

  }

  @Override
  public void release() {
    for (int i = 0; i < tasks.size(); ++i) {
      tasks.get(i).release();
    }
    if (msgThread!=null){
      msgThread.quit();
      msgThread = null;
    }
    // Pending messages are removed after the thread quits. The tasks are released but stay in the
    // list.
    if (msgHandler!=null){
      msgHandler.removeCallbacksAndMessages(null);
    }
    running = false;
  }

  @Override
  public void onPlaybackEvent(int type) {
    // For event type 3, and only when the decode config loops, the audio listener is moved back to 0.
    if (type == 3) {
      if (pipeline.config.loop) {
        if (listener != null) {
          listener.seekTo(0L);
        }
      }
    }
  }

  public boolean isRunning() {
    return running;
  }

  public static class Builder {
    public TimelineRenderer source;

    public TranscodeListener sink;

    /**
     * Defaults to 0 unless setFrameRate is called.
     */
    public int frameRate;

    public VideoView previewView;

    public TemplateRootAction rendererConfig;

    public ClearColor quality = ClearColor.DEFAULT;

    public boolean hardwareEncode;

    public EglConfig effect = null;

    public boolean audioEnabled = true;

    public boolean videoEnabled = true;

    public PipelineCallback listenerConfig;

    public int audioSampleRate = 44100;
    public int audioChannels = 2;
    /**
     * 131072 is 128 * 1024, the same default as the exporter's audio bitrate.
     */
    public int audioBitrate = 131072;
    public int audioProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;


    public Builder setListener(PipelineCallback listenerConfig) {
      this.listenerConfig = listenerConfig;
      return this;
    }

    public Builder setQuality(ClearColor quality) {
      this.quality = quality;
      return this;
    }

    public Builder setSink(TranscodeListener sink) {
      this.sink = sink;
      return this;
    }

    public Builder setHardwareEncode(boolean hardwareEncode) {
      this.hardwareEncode = hardwareEncode;
      return this;
    }

    public Builder setPreviewView(VideoView view) {
      this.previewView = view;
      return this;
    }

    public Builder setInputSource(TimelineRenderer source) {
      this.source = source;
      return this;
    }

    public Builder setEffect(EglConfig effect) {
      this.effect = effect;
      return this;
    }

    public Builder setRenderer(TemplateRootAction rendererConfig) {
      this.rendererConfig = rendererConfig;
      return this;
    }

    public Builder setFrameRate(int frameRate) {
      this.frameRate = frameRate;
      return this;
    }

    public VideoProcessor build() {
      // The input source must be set before build. Width and height stay 0 when the source has no
      // output spec.
      long duration = this.source.getDurationMicroTime();
      SSZMediaOutputSpec oSpec = source.getOutputSpec();
      int width = 0;
      int height = 0;
      if (oSpec != null) {
        width = oSpec.getOutputWidth();
        height = oSpec.getOutputHeight();
      }

      // quality fills the ClearColor slot and hardwareEncode is the last argument. Unlike the
      // exporter, no encode settings are copied into the timeline info.
      DecodeConfig config = new DecodeConfig(width, height, frameRate,
          duration, quality, audioEnabled, videoEnabled, hardwareEncode
      );

      AudioConfig audioConfig = new AudioConfig(audioSampleRate, audioChannels, audioBitrate,
          audioProfile, duration);

      return new VideoProcessor(config, sink, previewView, rendererConfig,
          effect, listenerConfig, audioConfig);
    }
  }

  /**
   * running becomes false even when there are no tasks.
   */
  public void pause2() {
    for (int i = 0; i < tasks.size(); ++i) {
      tasks.get(i).pause();
    }
    running = false;
  }

  public void resume2() {
    for (int i = 0; i < tasks.size(); ++i) {
      tasks.get(i).resume();
    }
    running = true;
  }

  /**
   * Milliseconds are converted to microseconds, so 1500 ms becomes 1,500,000 µs, which is passed
   * to updateTime on each task.
   */
  public void seekTo(long ms) {
    long seekTimeUs = TimeUnit.MILLISECONDS.toMicros(ms);
    for (int i = 0; i < tasks.size(); ++i) {
      tasks.get(i).updateTime(seekTimeUs);
    }
  }

  /**
   * An existing thread is reused, but a new FrameCallback is always created and attached to the
   * pipeline in place of the previous one.
   */
  public final void initMessageHandler() {
    if (msgThread == null) {
      msgThread = new HandlerThread("VideoProcessMsgHandler");
      msgThread.start();
    }
    msgHandler = new FrameCallback(msgThread.getLooper(), source, this);
    pipeline.setListener(msgHandler);
  }

  /**
   * The tasks list is cleared, so only the new forwarder runs. running turns true only after the
   * task has started and the stream info has been pushed.
   */
  public void startProcessing() {
    initMessageHandler();
    tasks.clear();
    tasks.add(new PlaybackForwarder(pipeline, msgHandler, renderer, view, listener));
    for (int i = 0; i < tasks.size(); ++i) {
      tasks.get(i).start();
    }
    if (msgHandler != null) {
      msgHandler.updateStreamInfo(pipeline.getTimeline());
    }
    running = true;
  }

}
