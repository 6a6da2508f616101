/*
 * Segments the head in a frame with the native head segmenter, producing an alpha mask and an
 * SSZMediaHeadLocation. The mask is uploaded to a texture, and HeadMaskRenderer draws the frame
 * through it into a new square framebuffer. That framebuffer's texture then replaces the graphic's
 * texture. The renderer is created only in reset2, so reset2 must run before process. For primary
 * graphics, the mask and location from an earlier run are reused. The static detectHead only
 * checks whether a head location is found.
 */
package app.processor;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.dalveren.sz.sysalia.medianative.base.SSZMediaHeadLocation;
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.files.BitmapUtils;
import app.log3.MediaLog;
import app.timeline.GraphicInfo;
import app.timeline.TimelineRenderer;
import audio.player.GlFramebuffer;
import audio.player.GlTextureFactory;
import gl.render.GlRenderer;
import ui.utils.GlUtils;
import media.mask.HeadMaskRenderer;

/**
 * 提供大头贴处理功能
 */
public class HeadProcessor implements FrameProcessor {
  /**
   * The same location object is reused across frames and is reset before each new segmentation.
   */
  public final SSZMediaHeadLocation headLocation = new SSZMediaHeadLocation();
  /**
   * Holds the most recent mask; once it is non-null, primary graphics skip segmentation.
   */
  public ByteBuffer maskBuffer;
  public int lastInputId = -1;
  /**
   * Holds the mask texture, created lazily; -1 means none has been created yet.
   */
  public int textureId = -1;
  /**
   * Holds the output framebuffer, which is replaced on every process call; the previous one is
   * released at the end of that call.
   */
  public GlFramebuffer frameBuffer;
  /**
   * Stays null until reset2 creates it.
   */
  public HeadMaskRenderer renderer;

  /**
   * 检测图片数据中是否包含人脸数据
   *
   * @param bitmap  图片数据
   * @param canRecycle 是否释放图片资源，true 表示释放
   * @return 图片是否包含脸，true 表示包含人脸数据
   */
  public static boolean detectHead(Bitmap bitmap, boolean canRecycle) {
    // Returns false without recycling when the bitmap is null or the segmenter is not initialised.
    if (bitmap == null || !SSZMediaMMUNativeManager.getInstance().getTemplateNativeHeadSegment().isInit()) {
      return false;
    }
    SSZMediaMMUNativeManager.getInstance().getTemplateNativeHeadSegment().reset();
    SSZMediaHeadLocation headLocation = new SSZMediaHeadLocation();
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();
    bitmap.copyPixelsToBuffer(ByteBuffer.allocate(BitmapUtils.getAllocationByteCount(bitmap)));
    // Only the location's validity is used here; the returned mask is dropped.
    segmentHeadMask(bitmap, bitmapWidth, bitmapHeight, headLocation);
    if (canRecycle) {
      BitmapUtils.recycleBitmap(bitmap);
    }

    return headLocation.isValid();
  }

  /**
   * 调用 MMU 头部切图接口
   *
   * @param bitmap         图片数据
   * @param bitmapWidth    图片宽度
   * @param bitmapHeight   图片高度
   * @param headLocation   人脸数据点
   */
  public static ByteBuffer segmentHeadMask(Bitmap bitmap, int bitmapWidth, int bitmapHeight,
                                           SSZMediaHeadLocation headLocation) {
    // The buffer is direct, in native byte order, and sized by the segmenter's getMaskSize, so the
    // native call can write the mask straight into it.
    ByteBuffer maskBuffer =
        ByteBuffer.allocateDirect(SSZMediaMMUNativeManager.getInstance().getTemplateNativeHeadSegment()
                .getMaskSize())
            .order(ByteOrder.nativeOrder());
    SSZMediaMMUNativeManager.getInstance().getTemplateNativeHeadSegment()
        .imageHeadSegmentByBitmap(bitmap, bitmapWidth, bitmapHeight, 0,
            1, maskBuffer, headLocation);
    return maskBuffer;
  }

  /**
   * 纹理处理
   * @param graphicInfo 图层信息
   */
  @Override
  public void process(FaceSwapNode captchaResult, GlRenderer glRenderer, TimelineRenderer timelineRenderer, long frameDelta, GraphicInfo graphicInfo) {
    // Returns early when the segmenter is not ready, or when the graphic's mode is unchanged since
    // the last run.
    if (!SSZMediaMMUNativeManager.getInstance().getTemplateNativeHeadSegment().isInit() || graphicInfo.getMode() == lastInputId) {
      return;
    }
    Bitmap bitmap = null;
    if (graphicInfo.isPrimary()) {
      bitmap = graphicInfo.getBitmap();
    } else {
      bitmap = GlTextureFactory.readBitmap(null, graphicInfo.getTextureId(), graphicInfo.getWidth(), graphicInfo.getHeight(), GLES20.GL_TEXTURE_2D, graphicInfo.isEnabled());
    }
    if (bitmap == null) {
      return;
    }
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();
    // 保证只检测一次
    if (!canReuseBuffer(graphicInfo)) {
      // The segmenter and the location are both reset before segmenting again, so no result from
      // the previous frame carries over.
      SSZMediaMMUNativeManager.getInstance().getTemplateNativeHeadSegment().reset();
      headLocation.reset();
      maskBuffer = segmentHeadMask(bitmap, bitmapWidth, bitmapHeight, headLocation);

      MediaLog.logDebug("SSZBigHeadProcessor", "process big head");
    } else {
      MediaLog.logDebug("SSZBigHeadProcessor", "can reuse big head buffer");
    }
    if (!graphicInfo.isPrimary()) {
      BitmapUtils.recycleBitmap(bitmap);
      MediaLog.logDebug("SSZBigHeadProcessor", "read from GPU to process then recycle bitmap");
    }
    // With no valid head, the location falls back to the whole bitmap. Both scales then become 1,
    // and the display size equals the bitmap size.
    if (!headLocation.isValid()) {
      headLocation.setWidth(bitmapWidth);
      headLocation.setHeight(bitmapHeight);
      headLocation.setMaskWidth(bitmapWidth);
      headLocation.setMaskHeight(bitmapHeight);
    }
    // 整张图片数据相对于切图的压缩比率
    float scaleWidth = bitmapWidth * 1.0f / headLocation.getMaskWidth();
    // Worked example: a 1080x1920 bitmap with a 270x480 mask gives scales of 4 and 4. A location
    // of 100x120 then yields a display size of 400x480.
    float scaleHeight = bitmapHeight * 1.0f / headLocation.getMaskHeight();
    int displayWidth = (int) (headLocation.getWidth() * scaleWidth);
    int displayHeight = (int) (headLocation.getHeight() * scaleHeight);
    // The mask texture is created once and reused on later frames.
    if (textureId == -1) {
      textureId = GlUtils.createTexture();
    }
    // 上传头部遮罩纹理
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    // Uploads the mask at the mask's own resolution as single-channel alpha; on reuse this is the
    // buffer from an earlier frame.
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA,
        headLocation.getMaskWidth(), headLocation.getMaskHeight(), 0,
        GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, maskBuffer);
    // The old framebuffer is kept until after the draw, because the graphic's current texture may
    // belong to it and is read as input.
    GlFramebuffer lastBuffer = frameBuffer;
    frameBuffer = new GlFramebuffer(GLES20.GL_RGBA);
    // Uses the larger display side for a square target; for example, 400x480 gives 480x480.
    int size = Math.max(displayWidth, displayHeight);
    frameBuffer.create(size, size);
    frameBuffer.bind();
    // Skips fitAspect when the display height is 0, which avoids dividing by zero.
    if (displayHeight > 0) {
      renderer.fitAspect(displayWidth * 1.0f / displayHeight, 1.0f);
    }
    renderer.draw(graphicInfo.getTextureId(), textureId, headLocation);
    frameBuffer.unbind();
    // Deletes the input texture only for non-primary graphics, only when its id is positive, and
    // only when it differs from the new output texture.
    if (graphicInfo.getTextureId() > 0 && frameBuffer.getTextureId() != graphicInfo.getTextureId() && !graphicInfo.isPrimary()) {
      GLES20.glDeleteTextures(1, new int[]{graphicInfo.getTextureId()}, 0);
    }
    graphicInfo.setTextureId(frameBuffer.getTextureId());
    // The graphic now points at the square output texture and takes its size.
    graphicInfo.setSize(size, size);
    lastInputId = graphicInfo.advanceMode();
    graphicInfo.setEnabled(false);
    if (lastBuffer != null) {
      lastBuffer.release();
      MediaLog.logDebug("SSZBigHeadProcessor", "release last frame buffer");
    }
    MediaLog.logDebug("SSZBigHeadProcessor", "process completed");
  }

  /**
   * 重置切图状态并创建遮罩渲染器
   */
  @Override
  public void reset2() {
    // Clears segmentation state so the next process call segments again, and builds the renderer
    // that process draws with.
    SSZMediaMMUNativeManager.getInstance().getTemplateNativeHeadSegment().reset();
    headLocation.reset();
    renderer = new HeadMaskRenderer();
  }

  /**
   * 释放资源
   */
  @Override
  public void release() {
    // Frees the mask texture, the framebuffer and the renderer, and resets the fields so a second
    // release does nothing.
    if (textureId > 0) {
      GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
      textureId = -1;
    }
    if (frameBuffer != null) {
      frameBuffer.release();
      frameBuffer = null;
    }
    if (renderer != null) {
      renderer.release();
      renderer = null;
    }
    MediaLog.logDebug("SSZBigHeadProcessor", "release");
  }

  /**
   * 空实现
   */
  @Override
  public void start() {
    // Delegates to ProcessorHooks.startProcessor, whose body is empty.
    ProcessorHooks.startProcessor(this);
  }

  /**
   * 是否可以重用切图数据
   *
   * @param graphicInfo 当前面板上的人像数据
   * @return 能重用，返回 true
   */
  public final boolean canReuseBuffer(GraphicInfo graphicInfo) {
    // Reuse applies only to primary graphics that already have a mask; non-primary graphics are
    // segmented on every call.
    return maskBuffer != null && graphicInfo.isPrimary();
  }
}
