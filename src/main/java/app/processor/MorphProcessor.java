/*
 * Morphs between a partner graphic, chosen by captchaResult.index, and the current graphic using
 * SSZFaceMorphRender. Both inputs are cropped to 9:16. The render is created on first use, at the
 * input size capped to 720x1280. New inputs are passed only when either graphic's mode changes. On
 * every call, the position of frameDelta between the node's start and end times picks an output
 * frame, and that frame's texture replaces the graphic's texture.
 */
package app.processor;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.dalveren.sz.sysalia.mediatemplate.SSZFaceMorphRender;

import app.files.BitmapUtils;
import app.log3.MediaLog;
import app.timeline.GraphicInfo;
import app.timeline.TimelineRenderer;
import audio.player.GlTextureFactory;
import gl.render.GlRenderer;

/**
 * 提供面部融合功能
 */
public class MorphProcessor implements FrameProcessor {

  public final String modelPath;
  /**
   * The render is created in the constructor and released and nulled in release.
   */
  public SSZFaceMorphRender morphRender;
  /**
   * Holds the partner's mode after the last call; a change triggers a new read of the partner
   * bitmap.
   */
  public int lastGraphicId = -1;
  public int lastInputId = -1;
  /**
   * Holds the cropped bitmaps from the last setup, so a side whose mode did not change is not read
   * again; both are recycled in release.
   */
  public Bitmap graphicBitmap = null;
  public Bitmap inputBitmap = null;
  /**
   * Holds the array returned by getFrame; applyFrame reads index 0 as a texture id and indices 1
   * and 2 as width and height.
   */
  public int[] frame;

  public MorphProcessor(String modelPath) {
    this.modelPath = modelPath;
    morphRender = new SSZFaceMorphRender();
    frame = new int[4];
  }

  @Override
  public void start() {
    ProcessorHooks.startProcessor(this);
  }

  /**
   * 重置处理状态
   */
  @Override
  public void reset2() {
    ProcessorHooks.stopProcessor(this);
  }

  /**
   * 纹理处理
   *
   * @param glRenderer        glRender管线
   * @param timelineRenderer  绘制线程
   * @param frameDelta        相对于初始时间偏移
   * @param graphicInfo       渲染信息
   */
  @Override
  public void process(FaceSwapNode captchaResult, GlRenderer glRenderer, TimelineRenderer timelineRenderer, long frameDelta, GraphicInfo graphicInfo) {
    // The partner graphic comes from captchaResult.index; without one, the frame is left
    // untouched.
    GraphicInfo relyGraphicInfo = timelineRenderer.getGraphicInfoByIndex(captchaResult.index);
    if (relyGraphicInfo == null) {
      return;
    }

    // Rebuilds the inputs when the render is uninitialised or either graphic's mode has changed.
    if (!morphRender.isInit() || lastGraphicId != relyGraphicInfo.getMode() || lastInputId != graphicInfo.getMode()) {
      // The locals start from the cached bitmaps, so an unchanged side keeps its earlier crop.
      Bitmap graphicBitmap = this.graphicBitmap;
      Bitmap inputBitmap = this.inputBitmap;

      if (lastGraphicId != relyGraphicInfo.getMode()) {
        if (relyGraphicInfo.isPrimary()) {
          this.graphicBitmap = relyGraphicInfo.getBitmap();
        } else {
          MediaLog.logDebug("SSZMorphProcessor", "rely Graphic read from GPU");
          this.graphicBitmap = GlTextureFactory.readBitmap(null, relyGraphicInfo.getTextureId(), relyGraphicInfo.getWidth(), relyGraphicInfo.getHeight(), GLES20.GL_TEXTURE_2D, relyGraphicInfo.isEnabled());
        }
        graphicBitmap = scaleBitmap(this.graphicBitmap);
      }
      if (lastInputId != graphicInfo.getMode()) {
        if (graphicInfo.isPrimary()) {
          this.inputBitmap = graphicInfo.getBitmap();
        } else {
          MediaLog.logDebug("SSZMorphProcessor", "current Graphic read from GPU");
          this.inputBitmap = GlTextureFactory.readBitmap(null, graphicInfo.getTextureId(), graphicInfo.getWidth(), graphicInfo.getHeight(), GLES20.GL_TEXTURE_2D, graphicInfo.isEnabled());
        }
        inputBitmap = scaleBitmap(this.inputBitmap);
      }

      // Returns before the modes are recorded, so the next call retries the setup.
      if (graphicBitmap == null || this.inputBitmap == null) {
        return;
      }

      if (!morphRender.isInit()) {
        // Sizes the render from the cropped input; for example, 1080x1920 becomes 720x1280 and
        // 540x960 stays 540x960.
        int[] newSize = computeSize(inputBitmap.getWidth(), inputBitmap.getHeight());
        morphRender.morphCreate(newSize[0], newSize[1], modelPath);
      }
      morphRender.setMorphImgRes(graphicBitmap, inputBitmap);
      // Caches the cropped bitmaps for reuse on later mode changes.
      this.graphicBitmap = graphicBitmap;
      this.inputBitmap = inputBitmap;
      graphicInfo.advanceMode();
    }
    // Reading the modes here means the current graphic's value is taken after advanceMode.
    lastGraphicId = relyGraphicInfo.getMode();
    lastInputId = graphicInfo.getMode();

    applyFrame(graphicInfo, frameDelta, captchaResult.startTime, captchaResult.endTime);
    // Unlike the other processors, this marks the graphic enabled after writing its texture.
    graphicInfo.setEnabled(true);
  }

  /**
   * 面部融合的最大分辨率限制为 720 * 1280
   * @param primaryBitmapWidth  图片宽度
   * @param primaryBitmapHeight 图片高度
   * @return 重新计算后的图片宽高数据
   */
  public final int[] computeSize(int primaryBitmapWidth, int primaryBitmapHeight) {
    int[] result = new int[2];
    // Each side is capped on its own, so the aspect ratio can change; for example, 1000x1000
    // becomes 720x1000.
    result[0] = Math.min(primaryBitmapWidth, 720);
    result[1] = Math.min(primaryBitmapHeight, 1280);
    return result;
  }

  public final void applyFrame(GraphicInfo graphicInfo, long frameDelta, float segmentStart, float segmentEnd) {
    // Progress is not clamped. For example, start 1000, end 3000 and frameDelta 2000 give 0.5,
    // while a frameDelta outside that range gives a value below 0 or above 1.
    float percentage = (frameDelta - segmentStart) / (segmentEnd - segmentStart);
    frame = morphRender.getFrame(percentage);
    if (frame != null) {
      // The old texture is deleted only when it is positive, differs from the morph output, and
      // belongs to a non-primary graphic.
      if (graphicInfo.getTextureId() > 0 && graphicInfo.getTextureId() != frame[0] && !graphicInfo.isPrimary()) {
        GLES20.glDeleteTextures(1, new int[]{graphicInfo.getTextureId()}, 0);
      }
      graphicInfo.setTextureId(frame[0]);
      // The graphic takes the output's size from the frame array.
      graphicInfo.setSize(frame[1], frame[2]);
    }
  }

  /**
   * 释放资源
   */
  @Override
  public void release() {
    if (morphRender != null) {
      morphRender.release();
      morphRender = null;
    }
    BitmapUtils.recycleBitmap(graphicBitmap);
    BitmapUtils.recycleBitmap(inputBitmap);
    MediaLog.logDebug("SSZMorphProcessor", "release");
  }

  public final Bitmap scaleBitmap(Bitmap bitmap) {
    // Crops to a 9:16 aspect ratio through BitmapUtils.
    return BitmapUtils.cropToAspectRatio(bitmap, 9, 16, true);
  }
}
