/*
 * Blends an input texture with a background texture through a mask texture by drawing one
 * full-screen quad with a caller-supplied fragment shader. The shader also gets four float sizes
 * as uniforms. The first draw builds the shader program and the vertex buffer through initProgram;
 * if that fails, draw returns without drawing and tries again on the next call. The fragment
 * source must be set through setMaskPath before that first draw. The program and buffer are kept
 * until release, which clears initialized so the next draw builds them again. Every method that
 * touches GL needs a current GL context on the calling thread.
 */
package app.effect.blend;

import android.opengl.GLES20;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ui.utils.GlUtils;
import ui.utils.ShaderProgram;
import app.log3.MediaLog;

public class MaskBlendFilter implements BeautyParams {
   public static final String TAG = "f";
   /**
    * Handles start at -1, the GL location meaning "not found". glUniform calls with location -1
    * are silently ignored, which is why the four size uniforms may be absent from the shader.
    */
   public int positionHandle = -1;
   public int texCoordHandle = -1;
   public int textureHandle = -1;
   public int maskTextureHandle = -1;
   public int bgTextureHandle = -1;
   public int vWidthHandle = -1;
   public int vHeightHandle = -1;
   public int bgWidthHandle = -1;
   public int bgHeightHandle = -1;
   /**
    * These four floats are uploaded on every draw. Both the BeautyParams setters and the size
    * setters below write them, so whichever setter ran last wins.
    */
   public float vWidth;
   public float vHeight;
   public float bgWidth;
   public float bgHeight;
   public ShaderProgram program;
   /**
    * Clip-space corners in triangle-strip order: vertices 0-1-2 and 1-2-3 form the two triangles
    * that cover the whole viewport.
    */
   public final float[] vertexCoords = new float[]{
     -1.0f, -1.0f, 0.0f, // 0 bottom left
     1.0f, -1.0f, 0.0f, // 1 bottom right
     -1.0f, 1.0f, 0.0f, // 2 top left
     1.0f, 1.0f, 0.0f, // 3 top right
   };

   /**
    * Each corner samples the matching texture corner with no flip, so texture row v=0 lands at the
    * bottom of the viewport.
    */
   public final float[] texCoords = new float[]{
     0.0f, 0.0f, // 0 bottom left
     1.0f, 0.0f, // 1 bottom right
     0.0f, 1.0f, // 2 top left
     1.0f, 1.0f // 3 top right
   };

   /**
    * The one buffer holds all positions first, then all texture coordinates.
    */
   public final int[] vboIds = new int[1];
   /**
    * 12 floats / 3 components = 4 vertices.
    */
   public final int vertexCount = vertexCoords.length / 3;

   /**
    * While this is empty, initProgram refuses to build, so draw does nothing.
    */
   public String fragmentSource = "";
   /**
    * Set to true only at the end of a fully successful initProgram.
    */
   public boolean initialized = false;

   /**
    * 用蒙层混合原图与背景
    *
    * @param texture     原图
    * @param bgTexture   背景图
    * @param maskTexture 蒙层
    */
   public void draw(int texture, int bgTexture, int maskTexture) {
      // The second check is needed because initProgram can fail, for example on an empty
      // fragmentSource; draw then skips the frame and retries next time.
      if (!initialized) {
         initProgram();
      }

      if (!initialized) {
         return;
      }

      program.bind();

      // The uniforms are set after bind because glUniform writes into the program that is
      // currently in use.
      GLES20.glUniform1f(vHeightHandle, vHeight);
      GLES20.glUniform1f(vWidthHandle, vWidth);
      GLES20.glUniform1f(bgHeightHandle, bgHeight);
      GLES20.glUniform1f(bgWidthHandle, bgWidth);


      // Each sampler uniform is given the index of the unit just activated (0 input, 1 background,
      // 2 mask), so the unit and the index must change together.
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
      GLES20.glUniform1i(textureHandle, 0);

      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bgTexture);
      GLES20.glUniform1i(bgTextureHandle, 1);

      GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
      GLES20.glUniform1i(maskTextureHandle, 2);

      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
      // Stride 0 means tightly packed xyz triples, and offset 0 because positions start the
      // buffer.
      GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
      GLES20.glEnableVertexAttribArray(positionHandle);

      // 纹理坐标紧跟在顶点坐标之后
      GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, vertexCount * 3 * Float.BYTES);
      // The byte offset passed above is 4 × 3 × 4 = 48, the same vertexSize at which initProgram
      // wrote the texture coordinates.
      GLES20.glEnableVertexAttribArray(texCoordHandle);

      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

      // Restores the default GL state (attributes off, no array buffer, units 0–2 empty, unit 0
      // active) so later GL code in this context does not inherit these bindings.
      GLES20.glDisableVertexAttribArray(positionHandle);
      GLES20.glDisableVertexAttribArray(texCoordHandle);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

      program.unbind();
   }

   /**
    * Builds a pass-through vertex shader and links it with fragmentSource. It then looks up the
    * two attributes and three samplers, returning false at the first one that is missing, with
    * initialized left false. On success it uploads the quad into a new VBO.
    */
   public final boolean initProgram() {
      if (TextUtils.isEmpty(fragmentSource)) {
         return false;
      }
      String vertexSource = "attribute vec4 position;\n"
        + "attribute vec4 inputTextureCoordinate;\n" + "varying vec2 textureCoordinate;\n"
        + "void main() {\n" + "    gl_Position = position;\n"
        + "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}\n";
      // Drops a program left over from an earlier failed attempt before creating a new one.
      if (program != null) {
         program.release();
         program = null;
      }
      program = ShaderProgram.create(vertexSource, fragmentSource);
      if (program == null) {
         MediaLog.logVerbose(TAG, "mProgram is null");
         return false;
      }

      positionHandle = program.getAttribLocation("position");
      GlUtils.checkGlError("glGetAttribLocation aPosition");
      // A missing attribute or sampler aborts the build. The program stays assigned and is
      // released on the next attempt or by release.
      if (positionHandle == -1) {
         MediaLog.logVerbose(TAG, "maPositionHandle invalid");
         return false;
      }

      texCoordHandle = program.getAttribLocation("inputTextureCoordinate");
      GlUtils.checkGlError("glGetAttribLocation aTextureCoord");
      if (texCoordHandle == -1) {
         MediaLog.logVerbose(TAG, "maTexCoordsHandle invalid");
         return false;
      }

      textureHandle = program.getUniformLocation("inputImageTexture");
      GlUtils.checkGlError("glGetUniformLocation inputImageTexture");
      if (textureHandle == -1) {
         MediaLog.logVerbose(TAG, "muTextureSampleHandle invalid");
         return false;
      }

      bgTextureHandle = program.getUniformLocation("inputImageTexture2");
      GlUtils.checkGlError("glGetUniformLocation inputImageTexture2");
      if (bgTextureHandle == -1) {
         MediaLog.logVerbose(TAG, "muBgSampleHandle invalid");
         return false;
      }

      maskTextureHandle = program.getUniformLocation("inputImageTexture3");
      GlUtils.checkGlError("glGetUniformLocation inputImageTexture3");
      if (maskTextureHandle == -1) {
         MediaLog.logVerbose(TAG, "muMaskSampleHandle invalid");
         return false;
      }

      // The size uniforms are optional: a missing one is only logged, and draw still calls
      // glUniform1f with -1, which GL ignores.
      vHeightHandle = program.getUniformLocation("vHeight");
      GlUtils.checkGlError("glGetUniformLocation V_HEIGHT_UNIFORM");
      if (vHeightHandle == -1) {
         MediaLog.logVerbose(TAG, "vHeightHandle invalid");
      }

      vWidthHandle = program.getUniformLocation("vWidth");
      GlUtils.checkGlError("glGetUniformLocation V_WIDTH_UNIFORM");
      if (vWidthHandle == -1) {
         MediaLog.logVerbose(TAG, "vWidthHandle invalid");
      }

      bgHeightHandle = program.getUniformLocation("bgHeight");
      GlUtils.checkGlError("glGetUniformLocation BG_HEIGHT_UNIFORM");
      if (bgHeightHandle == -1) {
         MediaLog.logVerbose(TAG, "bgHeightHandle invalid");
      }

      bgWidthHandle = program.getUniformLocation("bgWidth");
      GlUtils.checkGlError("glGetUniformLocation BG_WIDTH_UNIFORM");
      if (bgWidthHandle == -1) {
         MediaLog.logVerbose(TAG, "bgWidthHandle invalid");
      }

      // The buffer is generated only after every required lookup has succeeded, and initialized is
      // set right after, so release's guard covers exactly the cases where it exists.
      GLES20.glGenBuffers(vboIds.length, vboIds, 0);
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);

      // 12 floats × 4 bytes = 48 bytes of positions, and below 8 × 4 = 32 bytes of texture
      // coordinates.
      final int vertexSize = vertexCoords.length * Float.BYTES;
      // GL reads vertex data from direct buffers in native byte order; position(0) rewinds the
      // buffer after put so the upload starts at the first float.
      FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertexSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
      vertexBuffer.put(vertexCoords).position(0);

      final int coordSize = texCoords.length * Float.BYTES;
      FloatBuffer coordBuffer = ByteBuffer.allocateDirect(coordSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
      coordBuffer.put(texCoords).position(0);

      // Allocates 48 + 32 = 80 bytes with no data. The two sub-uploads then fill [0,48) with
      // positions and [48,80) with texture coordinates.
      GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexSize + coordSize, null, GLES20.GL_STATIC_DRAW);
      GlUtils.checkGlError("vbo glBufferData");
      GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, vertexSize, vertexBuffer);
      GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, vertexSize, coordSize, coordBuffer);

      GlUtils.checkGlError("vbo glBufferSubData");
      GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
      GlUtils.checkGlError("vbo glBindBuffer");
      initialized = true;
      return true;
   }

   @Override
   public void release() {
      // The program is released even if initialization stopped partway. Buffers are deleted only
      // when initialized, since only then were they generated. fragmentSource is kept, so the next
      // draw rebuilds with the same shader.
      if (program != null) {
         program.release();
         program = null;
      }
      if (initialized) {
         GLES20.glDeleteBuffers(vboIds.length, vboIds, 0);
         vboIds[0] = 0;
         initialized = false;
      }
   }

   @Override
   public void setSmoothing(float smoothing) {
      // The four BeautyParams setters write the shader sizes: smoothing to vWidth, whitening to
      // bgWidth, rosiness to bgHeight and slimming to vHeight.
      vWidth = smoothing;
   }

   @Override
   public void setWhitening(float whitening) {
      bgWidth = whitening;
   }

   @Override
   public void setRosiness(float rosiness) {
      bgHeight = rosiness;
   }

   @Override
   public void setSlimming(float slimming) {
      vHeight = slimming;
   }

   /** The frame's size (the duet shader's vWidth / vHeight). */
   public void setOutputWidth(int width) {
      // The int is widened to float for glUniform1f.
      vWidth = width;
   }

   public void setOutputHeight(int height) {
      vHeight = height;
   }

   /** The background video's size (the duet shader's bgWidth / bgHeight). */
   public void setSourceWidth(int width) {
      bgWidth = width;
   }

   public void setSourceHeight(int height) {
      bgHeight = height;
   }

   @Override
   public void setMaskPath(String maskPath) {
      // The argument is stored as fragment shader source text. It is only compiled when
      // initProgram runs, which happens only while initialized is false, so a new value after a
      // successful draw needs release first.
      fragmentSource = maskPath;
   }
}
