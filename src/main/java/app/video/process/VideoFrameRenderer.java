/*
 * Renders frames of one video clip into a GL pipeline that is created on first use. prepare builds
 * the pipeline once, replaces the template root with a new one bound to frameCallback, and adds
 * one child behaviour covering the clip's time range. seekAndRender syncs the time on the caller's
 * thread, renders on TaskExecutor2, and then reports completion once through Callback.
 * frameCallback records the last input texture id and marks that rendering has begun.
 */
package app.video.process;

import android.os.HandlerThread;

import app.dorrano.OppoXiaomiRules;
import app.media.pipeline.VideoBehaviour;
import app.range.MediaRange;
import app.timeline.TimelineRenderer;

import async.TaskExecutor2;

import color.ClearColor;

import gl.render.GlRenderer;

import mediaconfig.DecodeConfig;

import engine.ConfigUpdate;

import renderinfo.VideoRenderInfo;

import template.action.TemplateRootAction;

import callback.FrameCallback;

import java.util.concurrent.TimeUnit;

/**
 * 视频帧渲染器 负责视频帧的解码和渲染管理
 */
public class VideoFrameRenderer {

  public GlRenderer pipeline;
  public TemplateRootAction source;

  public int width;
  public int height;
  public boolean rendering;
  public int currentFrame;
  public HandlerThread thread;
  public Callback callback;
  /**
   * This field is volatile because seekAndRender sets it on the caller's thread and renderFrame
   * clears it on the executor thread.
   */
  public volatile boolean seekPending = false;
  /**
   * Before delegating, updateInputTexture stores the texture id in currentFrame and sets
   * rendering. The release override only adds synchronization.
   */
  public TimelineRenderer frameCallback =
      new TimelineRenderer() {
        @Override
        public synchronized void release() {
          super.release();
        }

        @Override
        public void updateInputTexture(int textureId, int width, int height, int textureType,
            boolean isOES) {
          rendering = true;
          currentFrame = textureId;
          super.updateInputTexture(textureId, width, height, textureType, isOES);
        }
      };
  public FrameCallback handler;

  /**
   * 构建视频行为配置
   */
  public static VideoBehaviour buildRange(long start, long end, String path, boolean muted,
      long time, long total) {
    // time and total become the behaviour's start and end times. The start and end arguments are
    // applied separately as a MediaRange through the ConfigUpdate below.
    VideoBehaviour behaviour = new VideoBehaviour.Builder()
        .setStartTime(time)
        .setEndTime(total)
        .setSourceId(path)
        .setRepeat(muted)
        .setPreload(false)
        .setAutoStart(OppoXiaomiRules.matchesAnyRule()).build();
    behaviour.onEvent(
        new ConfigUpdate(-1, 2, new MediaRange(start, end)));
    return behaviour;
  }

  /**
   * Runs on TaskExecutor2. Clearing seekPending right after the callback means each pending seek
   * reports completion once.
   */
  private Object renderFrame(long frameTime) throws Exception {
    if (source != null) {
      source.onFrame(frameTime, pipeline, source.getRenderer());
      pipeline.releaseBusy();
    }

    // 处理 seek 完成回调
    if (seekPending) {
      if (callback != null) {
        callback.onComplete();
      }
      seekPending = false;
    }
    return null;
  }

  public void prepare(VideoRenderInfo info, int width, int height) {
    ensurePipeline(width, height);
    if (this.source != null) {
      this.source.release(false);
      this.source = null;
    }

    this.rendering = false;
    this.height = info.getHeight();
    this.width = info.getWidth();
    this.source = new TemplateRootAction(frameCallback);

    long start = TimeUnit.MILLISECONDS.toMicros(info.getStartMs());
    // The end is maxTimeMs minus durationMs. For example, a max of 10000 and a duration of 2000
    // give 8000 ms, which is 8,000,000 µs.
    long end = TimeUnit.MILLISECONDS.toMicros(info.getMaxTimeMs() - info.getDurationMs());

    this.source.onEvent(
        new ConfigUpdate(-1, 2, new MediaRange(start, end)));

    this.source.setTimeOffset(info.getDurationMs());

    this.source.addChild(buildRange(start, end, info.sourcePath, info.muted,
        TimeUnit.MICROSECONDS.toMillis(info.getDurationMs()),
        TimeUnit.MICROSECONDS.toMillis(info.getMaxTimeMs()))
    );
  }

  /**
   * 确保渲染管道已初始化
   */
  public final void ensurePipeline(int width, int height) {
    if (pipeline == null) {
      // The pipeline is built only once, so later calls with a different width or height keep the
      // first size. The duration is Long.MAX_VALUE, so it has no end.
      DecodeConfig decode = new DecodeConfig(width, height, 30,
          Long.MAX_VALUE, ClearColor.DEFAULT, false, true, true
      );
      this.pipeline = new GlRenderer(decode, null, null);
      // Scaling y by -1 flips the output vertically.
      pipeline.getFlipMatrix().scale(1, -1, 1);
      if (this.thread == null) {
        this.thread = new HandlerThread("SSZVideoBehaviourMsgHandler");
        thread.start();
      }
      this.handler = new FrameCallback(thread.getLooper(), null, null);
      pipeline.setListener(handler);
    }
  }

  /**
   * The thread is quit first, then the source is released, then the pipeline. The handler still
   * holds the old looper until ensurePipeline builds a new pipeline.
   */
  public void releaseResources() {
    if (this.thread != null) {
      this.thread.quit();
      this.thread = null;
    }

    if (this.source != null) {
      this.source.release(false);
      this.source = null;
    }

    if (this.pipeline != null) {
      this.pipeline.releaseResources();
      this.pipeline = null;
    }
  }

  /**
   * Runs synchronously on the caller's thread, and neither sets seekPending nor fires the
   * callback.
   */
  public void seekToFrame(long frameTime) {
    if (source != null) {
      source.onFrame(frameTime, pipeline, source.getRenderer());
      source.onStart(pipeline);
      source.renderFrame(frameTime, pipeline);
    }
  }

  /**
   * 渲染指定帧
   *
   * @param frameTime 帧时间
   */
  public void seekAndRender(long frameTime) {
    // Does nothing when no source is prepared. seekPending is set before the submit so renderFrame
    // sees it.
    if (this.source != null) {
      seekPending = true;
      source.onTimeSync(frameTime, pipeline);
      TaskExecutor2.submit(() -> renderFrame(frameTime));
    }
  }

  public int getCurrentFrame() {
    return currentFrame;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public boolean isRendering() {
    return rendering;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public interface Callback {

    void onComplete();
  }
}
