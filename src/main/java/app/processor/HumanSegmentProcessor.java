/*
 * Segments the human body in a frame with the native human segmenter. The resulting alpha mask is
 * uploaded to a texture when the location is valid. SimpleMaskRenderer then draws the frame
 * through that mask into a framebuffer the size of the bitmap, whose texture replaces the
 * graphic's texture. humanLocation and maskRenderer are null until reset2 runs, so reset2 must
 * precede process. Primary graphics reuse an earlier mask. The static detectHumanSegment only
 * reports whether a valid location was found.
 */
package app.processor;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.dalveren.sz.sysalia.medianative.base.SSZMediaHumanLocation;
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
import media.mask.SimpleMaskRenderer;

public class HumanSegmentProcessor implements FrameProcessor {
  /**
   * Holds the graphic mode recorded after the last run; process returns early while the mode is
   * unchanged.
   */
  public int lastInputId = -1;
  public SSZMediaHumanLocation humanLocation;
  /**
   * Holds the latest mask, written by computeMask; once it is non-null, primary graphics reuse it.
   */
  public ByteBuffer maskBuffer;
  public int textureId = -1;
  public SimpleMaskRenderer maskRenderer;

  public GlFramebuffer frameBuffer;

  /**
   * 检测图片数据中是否包含人体数据
   *
   * @param bitmap  图片数据
   * @param canRecycle 是否释放图片资源，true 表示释放
   * @return 图片是否包含人体数据， true 表示包含人体数据
   */
  public static boolean detectHumanSegment(Bitmap bitmap, boolean canRecycle) {
    // Returns false without recycling when the bitmap is null or the segmenter is not initialised.
    if (bitmap == null || !SSZMediaMMUNativeManager.getInstance().getTemplateNativeHumanSegment().isInit()) {
      return false;
    }
    SSZMediaMMUNativeManager.getInstance().getTemplateNativeHumanSegment().reset();
    SSZMediaHumanLocation humanLocation = new SSZMediaHumanLocation();
    segmentHumanMask(bitmap, bitmap.getWidth(), bitmap.getHeight(), humanLocation);
    if (canRecycle) {
      BitmapUtils.recycleBitmap(bitmap);
    }
    return humanLocation.isValid();
  }

  /**
   * 切割人体图片，MMU 人体切图接口
   *
   * @param bitmap         图片数据
   * @param bitmapWidth    图片宽度
   * @param bitmapHeight   图片高度
   * @param humanLocation  人体数据点
   */
  public static ByteBuffer segmentHumanMask(Bitmap bitmap, int bitmapWidth, int bitmapHeight,
                                            SSZMediaHumanLocation humanLocation) {
    // Allocates a direct, native-order buffer sized by the segmenter's getMaskSize, and the native
    // call fills it.
    ByteBuffer maskBuffer =
        ByteBuffer.allocateDirect(SSZMediaMMUNativeManager.getInstance().getTemplateNativeHumanSegment()
                .getMaskSize())
            .order(ByteOrder.nativeOrder());
    SSZMediaMMUNativeManager.getInstance().getTemplateNativeHumanSegment()
        .imageSegmentByBitmap(bitmap, bitmapWidth, bitmapHeight, 0,
            1, maskBuffer, humanLocation);
    return maskBuffer;
  }

  /**
   * 纹理处理
   * @param graphicInfo 图层信息
   */
  @Override
  public void process(FaceSwapNode captchaResult, GlRenderer glRenderer, TimelineRenderer timelineRenderer, long frameDelta, GraphicInfo graphicInfo) {
    if (!SSZMediaMMUNativeManager.getInstance().getTemplateNativeHumanSegment().isInit()
          || graphicInfo.getMode() == lastInputId) {
      return;
    }

    Bitmap bitmap = null;
    if (graphicInfo.isPrimary()) {
      bitmap = graphicInfo.getBitmap();
    } else {
      bitmap = GlTextureFactory.readBitmap(null, graphicInfo.getTextureId(), graphicInfo.getWidth(), graphicInfo.getHeight(), GLES20.GL_TEXTURE_2D, graphicInfo.isEnabled());
      MediaLog.logDebug("SSZHumanSegmentProcess", "read from GPU");
    }
    if (bitmap == null) {
      return;
    }

    // 保证只识别一次
    if (!canReuseBuffer(graphicInfo)) {
      // Resetting the segmenter and the location before computeMask keeps the earlier result out
      // of the new one.
      SSZMediaMMUNativeManager.getInstance().getTemplateNativeHumanSegment().reset();
      humanLocation.reset();
      computeMask(bitmap);
      MediaLog.logDebug("SSZHumanSegmentProcess", "process human segment");
    } else {
      MediaLog.logDebug("SSZHumanSegmentProcess", "can reuse human segment buffer");
    }

    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();

    // Validity comes either from this call's segmentation or from the reused state.
    boolean isValid = humanLocation.isValid();
    // The mask is uploaded only when valid. If it is not, the renderer receives isValid as false,
    // and textureId may still be -1 or hold an older mask.
    if (isValid) {
      // 上传人体遮罩纹理
      if (textureId == -1) {
        textureId = GlUtils.createTexture();
      }
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA,
          humanLocation.getMaskWidth(), humanLocation.getMaskHeight(), 0,
          GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, maskBuffer);
    }

    GlFramebuffer lastBuffer = frameBuffer;
    frameBuffer = new GlFramebuffer(GLES20.GL_RGBA);
    // The output matches the bitmap size; for example, a 720x1280 bitmap yields a 720x1280
    // texture.
    frameBuffer.create(bitmapWidth, bitmapHeight);
    frameBuffer.bind();
    maskRenderer.draw(graphicInfo.getTextureId(), textureId, isValid);
    frameBuffer.unbind();

    // The old input texture is deleted only for non-primary graphics with a positive id distinct
    // from the new output.
    if (graphicInfo.getTextureId() > 0 && frameBuffer.getTextureId() != graphicInfo.getTextureId() && !graphicInfo.isPrimary()) {
      GLES20.glDeleteTextures(1, new int[]{graphicInfo.getTextureId()}, 0);
    }

    // Recycling happens only after the draw and only for read-back bitmaps; primary bitmaps stay
    // with graphicInfo.
    if (!graphicInfo.isPrimary()) {
      BitmapUtils.recycleBitmap(bitmap);
      MediaLog.logDebug("SSZHumanSegmentProcess", "read from GPU to process then recycle bitmap");
    }
    graphicInfo.setTextureId(frameBuffer.getTextureId());
    graphicInfo.setSize(bitmapWidth, bitmapHeight);
    lastInputId = graphicInfo.advanceMode();
    graphicInfo.setEnabled(false);
    // The previous framebuffer is released last, since its texture may have been this frame's
    // input.
    if (lastBuffer != null) {
      lastBuffer.release();
      MediaLog.logDebug("SSZHumanSegmentProcess", "release last frame buffer");
    }
    MediaLog.logDebug("SSZHumanSegmentProcess", "human segment completed");
  }

  /**
   * 创建遮罩渲染器和人体数据点
   */
  @Override
  public void reset2() {
    // Creates both objects that process dereferences, without releasing any previous renderer
    // first.
    maskRenderer = new SimpleMaskRenderer();
    humanLocation = new SSZMediaHumanLocation();
  }

  /**
   * Stores the new mask in the field that canReuseBuffer checks and the upload reads.
   */
  public void computeMask(Bitmap bitmap) {
    maskBuffer = segmentHumanMask(bitmap, bitmap.getWidth(), bitmap.getHeight(), humanLocation);
  }

  /**
   * 释放资源
   */
  @Override
  public void release() {
    if (textureId > 0) {
      GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
      textureId = -1;
    }
    if (frameBuffer != null) {
      frameBuffer.release();
      frameBuffer = null;
    }
    if (maskRenderer != null) {
      maskRenderer.release();
      maskRenderer = null;
    }
    MediaLog.logDebug("SSZHumanSegmentProcess", "release");
  }

  /**
   * 空实现
   */
  @Override
  public void start() {
    ProcessorHooks.startProcessor(this);
  }

  public final boolean canReuseBuffer(GraphicInfo graphicInfo) {
    return maskBuffer != null && graphicInfo.isPrimary();
  }
}
