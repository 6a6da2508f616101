/*
 * Runs the native SSZFaceChildRender over a frame's bitmap and uploads its RGBA output into that
 * frame's texture. Callers can use the static processChildBitmap for a one-shot check on a bitmap.
 * They can also construct an instance, call start to load the model, then call process each frame
 * and release at the end. The static outputInfo is shared by every instance and by both static
 * helpers. It is created lazily, and preRelease and release null it.
 */
package app.processor;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.dalveren.sz.sysalia.base.SSZMediaMMUImageOutputInfo;
import com.dalveren.sz.sysalia.medianative.common.SSZMediaNativeUtils;
import com.dalveren.sz.sysalia.mediatemplate.SSZFaceChildRender;

import app.featureflags.FeatureFlags;
import app.files.BitmapUtils;
import app.log3.MediaLog;
import app.timeline.GraphicInfo;
import app.timeline.TimelineRenderer;
import audio.player.GlTextureFactory;
import gl.render.GlRenderer;

/**
 * 提供子面部处理功能
 */
public class ChildProcessor implements FrameProcessor {
  public final String modelPath;

  /**
   * Holds the graphic mode recorded after this processor last ran. When process sees the same mode
   * again it returns early, so an unchanged frame is not reprocessed; -1 lets the first call
   * through unless the mode is -1.
   */
  public int lastInputId = -1;

  public SSZFaceChildRender childRender;

  /**
   * Holds the native output buffer shared across all instances and static calls. It is created on
   * demand in processChildBitmap and process, and cleared by preRelease, or by release when unUse
   * returns true.
   */
  public static SSZMediaMMUImageOutputInfo outputInfo;

  public ChildProcessor(String modelPath) {
    this.modelPath = modelPath;
    if (childRender == null) {
      // Takes a reference on the shared render via use(); release balances it with unUse.
      childRender = SSZFaceChildRender.getInstance().use();
    }
  }

  /**
   * 检测图片中是否包含人像数据
   *
   * @param bitmap    待检测人脸数据的图片
   * @param modelPath 资源路径，不能为 null，且不能为空
   * @return true 表示检测出人脸数据，否则返回 false
   */
  public static boolean processChildBitmap(Bitmap bitmap, String modelPath, boolean canRecycle) {
    // A null bitmap or an empty path returns false before any native call, and the bitmap is not
    // recycled.
    if (bitmap == null || TextUtils.isEmpty(modelPath)) {
      return false;
    }
    SSZFaceChildRender templateNativeChild = SSZFaceChildRender.getInstance().use();
    if (outputInfo == null) {
      outputInfo = new SSZMediaMMUImageOutputInfo();
    }
    // The model path is loaded only while the render is uninitialised. If loading fails, the
    // bitmap is still recycled when allowed, and the method returns false.
    if (!templateNativeChild.isInit() && !templateNativeChild.setModelPath(modelPath)) {
      if (canRecycle) {
        BitmapUtils.recycleBitmap(bitmap);
      }
      return false;
    }
    outputInfo.setData("0");
    outputInfo.setSize(0);
    // The returned value is exactly faceChildProcess's result for the full bitmap size.
    boolean childResult = runChildProcess(templateNativeChild, bitmap, bitmap.getWidth(), bitmap.getHeight());
    if (canRecycle) {
      BitmapUtils.recycleBitmap(bitmap);
    }
    return childResult;
  }

  /**
   * 丢弃当前资源
   */
  public static void preRelease() {
    MediaLog.logDebug("SSZChildProcessor", "preRelease");
    // Drops this caller's render reference and the shared output, so the next use allocates a
    // fresh output.
    SSZFaceChildRender.getInstance().unUse();
    outputInfo = null;
  }

  /**
   * Requires outputInfo to be non-null, since it is dereferenced here. The output is cleared to
   * data "0" and size 0 before the native call writes its result into it.
   */
  public static boolean runChildProcess(SSZFaceChildRender templateNativeChild, Bitmap bitmap, int primaryBitmapWidth,
                                        int primaryBitmapHeight) {
    outputInfo.setData("0");
    outputInfo.setSize(0);
    return templateNativeChild.faceChildProcess(bitmap, primaryBitmapWidth, primaryBitmapHeight, 0,
        1,
        outputInfo);
  }

  /**
   * 初始化配置
   */
  @Override
  public void start() {
    // With an empty path the render stays uninitialised, so process returns at its first check.
    if (TextUtils.isEmpty(modelPath)) {
      return;
    }
    if (childRender != null && !childRender.isInit()) {
      childRender.setModelPath(modelPath);
    }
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
    // Skips work when the model is not loaded, or when the graphic's mode still equals the one
    // recorded after the last run.
    if (!childRender.isInit() || graphicInfo.getMode() == lastInputId) {
      return;
    }
    if (FeatureFlags.isChildProcessEnabled()) {
      Bitmap bitmap = null;
      // Primary graphics hand over their own bitmap; other graphics are read back from their GL
      // texture into a new bitmap.
      if (graphicInfo.isPrimary()) {
        bitmap = graphicInfo.getBitmap();
      } else {
        bitmap = GlTextureFactory.readBitmap(null, graphicInfo.getTextureId(), graphicInfo.getWidth(), graphicInfo.getHeight(), GLES20.GL_TEXTURE_2D, graphicInfo.isEnabled());
      }
      if (bitmap == null) {
        return;
      }
      if (outputInfo == null) {
        outputInfo = new SSZMediaMMUImageOutputInfo();
      }
      // 除了可重用的图片情况，每帧都需要重新处理
      if (!(outputInfo.isValid() && graphicInfo.isPrimary())) {
        // Runs the native step unless the output is already valid and the graphic is primary. For
        // example, a primary graphic whose output was filled earlier reuses it, while a
        // non-primary graphic is processed on every call.
        MediaLog.logDebug("SSZChildProcessor", "process child");
        runChildProcess(childRender, bitmap, bitmap.getWidth(), bitmap.getHeight());
      } else {
        MediaLog.logDebug("SSZChildProcessor", "can reuse child");
      }
      // Only the read-back bitmap is recycled, because a primary bitmap still belongs to
      // graphicInfo.
      if (!graphicInfo.isPrimary()) {
        BitmapUtils.recycleBitmap(bitmap);
      }
      // Uploads the output even when it was reused, so the graphic's texture always receives it.
      uploadChildOutput(graphicInfo, outputInfo);
      // Stores the mode that advanceMode returns; the early-return check at the top compares
      // against it.
      lastInputId = graphicInfo.advanceMode();
      graphicInfo.setEnabled(false);
      MediaLog.logDebug("SSZChildProcessor", "process child completed");
    }
  }

  /**
   * 重置处理状态
   */
  @Override
  public void reset2() {
    // Does nothing beyond ProcessorHooks.stopProcessor, whose body is empty.
    ProcessorHooks.stopProcessor(this);
  }

  /**
   * 释放资源
   */
  @Override
  public void release() {
    if (childRender != null) {
      // The shared output is cleared only when unUse returns true.
      if (childRender.unUse()) {
        outputInfo = null;
      }
      childRender = null;
    }
    MediaLog.logDebug("SSZChildProcessor", "release");
  }

  /**
   * Returns without touching the texture when the output is null or invalid. Otherwise it resizes
   * graphicInfo to the output's dimensions and writes info.getSize() RGBA bytes from the native
   * address info.getData() into the graphic's texture, then unbinds.
   */
  public final void uploadChildOutput(GraphicInfo graphicInfo, SSZMediaMMUImageOutputInfo info) {
    if (info == null || !info.isValid()) {
      MediaLog.logVerbose("SSZChildProcessor", "faceChildOutputInfo invalid");
      return;
    }
    // Setting the size must happen first, because the upload reads width and height back from
    // graphicInfo.
    graphicInfo.setSize(info.getWidth(), info.getHeight());
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, graphicInfo.getTextureId());
    SSZMediaNativeUtils.glTexImage2DAddress(GLES20.GL_TEXTURE_2D,
        0,
        GLES20.GL_RGBA,
        graphicInfo.getWidth(),
        graphicInfo.getHeight(),
        0,
        GLES20.GL_RGBA,
        GLES20.GL_UNSIGNED_BYTE,
        info.getData(),
        info.getSize());
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
  }
}
