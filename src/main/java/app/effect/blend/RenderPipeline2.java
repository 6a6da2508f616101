/*
 * Fits a texture into a target aspect ratio by building a texture matrix that scales about the
 * texture centre, then draws with one of two GlWorkspace instances chosen by outType (10
 * secondary, 11 primary). Any other outType draws nothing.
 */
package app.effect.blend;

import com.dalveren.sz.math.SSZMatrix4;

import drawing.GlWorkspace;

public class RenderPipeline2 {
   //主渲染器
   public GlWorkspace primaryRenderer;

   //次渲染器
   public GlWorkspace secondaryRenderer;

   public SSZMatrix4 textureMatrix = new SSZMatrix4();
   public SSZMatrix4 transformMatrix = new SSZMatrix4();
   public SSZMatrix4 fitMatrix = new SSZMatrix4();

   public RenderPipeline2() {
      primaryRenderer = new GlWorkspace(true);
      secondaryRenderer = new GlWorkspace(false);
   }

   /**
    * Example: 1920×1080 (aspect 1.778) into 1080×1920 (0.5625): targetAspect < aspect, so sx =
    * 0.5625 / 1.778 ≈ 0.316 and sy = 1. A non-null transformMatrix argument is reset and
    * overwritten. The method always returns 0.
    */
   public int renderFrame(int texture, int width, int height, SSZMatrix4 transformMatrix,
                          int outType, int targetWidth, int targetHeight) {

      float aspect = width * 1.0f / height;
      float targetAspect = targetWidth * 1.0f / targetHeight;
      float sx = 1.0f;
      float sy = 1.0f;

      //确定排布在屏幕中心的缩放矩阵
      if (targetAspect > aspect) {
         sy = aspect / targetAspect;
      } else {
         sx = targetAspect / aspect;
      }

      SSZMatrix4 textureTransform = (transformMatrix == null) ? fitMatrix : transformMatrix;
      // translate(0.5), scale, translate(-0.5) scales around the texture centre (0.5, 0.5) rather
      // than the origin.
      textureTransform.idt();
      textureTransform.translate(0.5f, 0.5f, 0.0f);
      textureTransform.scale(sx, sy, 1.0f);
      textureTransform.translate(-0.5f, -0.5f, 0.0f);

      if (outType == 10) {
         secondaryRenderer.draw(this.transformMatrix, this.textureMatrix, textureTransform, texture);
      } else if (outType == 11) {
         primaryRenderer.draw(this.transformMatrix, this.textureMatrix, textureTransform, texture);
      }
      return 0;
   }

   public void release() {
      secondaryRenderer.release();
      primaryRenderer.release();
   }
}
