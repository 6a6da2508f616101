/*
 * Draws the current frame of an external OES texture as a full-viewport quad with a two-shader GL
 * program. createProgram compiles and links the shaders, looks up the attribute and uniform
 * handles and creates the texture whose id the caller feeds to a SurfaceTexture. It must run
 * before getTextureId or drawFrame, on a thread with a current GL context. drawFrame takes the
 * SurfaceTexture's transform on each call, may rewrite it from MediaFormat crop keys, and draws
 * with it. Errors are logged rather than thrown.
 */
package app.editor.render;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureRender {
  private static final String VERTEX_SHADER =
      "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n";
  private static final String FRAGMENT_SHADER =
      "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vec2(vTextureCoord.x, vTextureCoord.y));\n}\n";
  /**
   * Four vertices of five floats each: x, y, z in clip space followed by u, v texture coordinates.
   * That makes the stride 20 bytes, and texture data starts at float 3.
   */
  public final float[] triangleVertices = new float[] {
      -1.0F, -1.0F, 0.0F, 0.0F, 0.0F,
      1.0F, -1.0F, 0.0F, 1.0F, 0.0F,
      -1.0F, 1.0F, 0.0F, 0.0F, 1.0F,
      1.0F, 1.0F, 0.0F, 1.0F, 1.0F
  };
  public FloatBuffer triangleVerticesBuffer;
  /**
   * Applied to positions in the vertex shader; the constructor flips it on y by scaling with -1.
   */
  public float[] mMVPMatrix = new float[16];
  public float[] mSTMatrix = new float[16];
  public int program;
  /**
   * Stays -12345 unless createProgram reaches its last step; any earlier failure leaves it at that
   * value.
   */
  public int textureId = -12345;
  public int aPositionHandle;
  public int aTextureHandle;
  public int uMVPMatrixHandle;
  public int uSTMatrixHandle;
  /**
   * These flags only stop the crop logs from repeating; the crop itself is reapplied on every
   * frame.
   */
  public boolean cropHeightApplied = false;
  public boolean cropWidthApplied = false;

  public TextureRender() {
    // GL reads the client-side vertex array straight from this buffer, so it is direct and in
    // native byte order, at 4 bytes per float.
    this.triangleVerticesBuffer = ByteBuffer.allocateDirect(this.triangleVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    this.triangleVerticesBuffer.put(this.triangleVertices).position(0);
    Matrix.setIdentityM(this.mMVPMatrix, 0);
    Matrix.scaleM(this.mMVPMatrix, 0, 1.0F, -1.0F, 1.0F);
    Matrix.setIdentityM(this.mSTMatrix, 0);
  }

  /**
   * Returns the compiled shader name. If compilation fails, it writes the info log, deletes the
   * shader and returns 0.
   */
  public final int loadShader(int shaderType, String source) {
    int shader = GLES20.glCreateShader(shaderType);
    this.checkGlError("glCreateShader type=" + shaderType);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    int[] compiled = new int[]{0};
    GLES20.glGetShaderiv(shader, 35713, compiled, 0);
    if (compiled[0] == 0) {
      Log.e("SolneRixTextureRender", "Could not compile shader " + shaderType + ":");
      Log.e("SolneRixTextureRender", " " + GLES20.glGetShaderInfoLog(shader));
      GLES20.glDeleteShader(shader);
      shader = 0;
    }
    return shader;
  }

  /**
   * Reads and logs one pending error. It returns 0 when none is pending, and
   * EditorOutputSurface.awaitNewImage tests that value.
   */
  public int checkGlError(String op) {
    int error = GLES20.glGetError();
    if (error != 0) {
      Log.e("SolneRixTextureRender", op + ": glError " + error);
    }
    return error;
  }

  public void drawFrame(SurfaceTexture st, @Nullable MediaFormat mediaFormat) {
    this.checkGlError("onDrawFrame start");
    // getTransformMatrix overwrites mSTMatrix on every call, so the crop edits below must be
    // redone for each frame.
    st.getTransformMatrix(this.mSTMatrix);
    if (mediaFormat != null && mediaFormat.containsKey("crop-top") && mediaFormat.containsKey("crop-bottom") && mediaFormat.containsKey("height")) {
      try {
        int cropTop = mediaFormat.getInteger("crop-top");
        int cropBottom = mediaFormat.getInteger("crop-bottom");
        int encodedHeight = mediaFormat.getInteger("height");
        // Crop bounds are inclusive: rows 0 to 1079 give 1080.
        int cropHeight = cropBottom - cropTop + 1;
        if (cropHeight > 0 && encodedHeight > 0 && cropHeight < encodedHeight) {
          if (!cropHeightApplied) {
            SolneRixLogger.i("SolneRixTextureRender", "cropHeight:" + cropHeight + "---encodedHeight:" + encodedHeight);
            SolneRixLogger.i("SolneRixTextureRender", "修改前 mSTMatrix[5]:" + this.mSTMatrix[5] + "  mSTMatrix[13] " + this.mSTMatrix[13]);
          }
          // Example: height 1088 and cropHeight 1080 give div ≈ 0.9926. With column-major indices
          // 5 and 13 as the v scale and offset, and no rotation in the transform, v' = 0.9926 −
          // 0.9926·v. So v = 0 samples at 0.9926 and v = 1 at 0, which flips vertically and leaves
          // out the rows past the crop.
          float div = (float) cropHeight / (float) encodedHeight;
          mSTMatrix[5] = -div;
          mSTMatrix[13] = div;
          if (!cropHeightApplied) {
            SolneRixLogger.i("SolneRixTextureRender", "修改后 mSTMatrix[5]:" + this.mSTMatrix[5] + "  mSTMatrix[13] " + this.mSTMatrix[13]);
          }
          cropHeightApplied = true;
        }
      } catch (Exception e) {
        SolneRixLogger.i("SolneRixTextureRender", e.getMessage());
      }
      // Runs even if the height block failed. The width keys are not checked first; any exception
      // while reading them is logged and leaves the horizontal part as getTransformMatrix set it.
      try {
        int cropLeft = mediaFormat.getInteger("crop-left");
        int cropRight = mediaFormat.getInteger("crop-right");
        int encodedWidth = mediaFormat.getInteger("width");
        int cropWidth = cropRight - cropLeft + 1;
        if (cropWidth > 0 && encodedWidth > 0 && cropWidth < encodedWidth) {
          if (!cropWidthApplied) {
            SolneRixLogger.i("SolneRixTextureRender", "cropWidth:" + cropWidth + "---encodedWidth:" + encodedWidth);
            SolneRixLogger.i("SolneRixTextureRender", "修改前 mSTMatrix[0]:" + this.mSTMatrix[0] + "  mSTMatrix[12] " + this.mSTMatrix[12]);
          }
          // Example: crop-left 0, crop-right 1279 and width 1296 give div ≈ 0.9877, so u' =
          // 0.9877·u. The offset is forced to 0, so sampling always starts at u = 0 whatever
          // cropLeft is.
          float div = (float) cropWidth / (float) encodedWidth;
          mSTMatrix[0] = div;
          mSTMatrix[12] = 0;
          if (!cropWidthApplied) {
            SolneRixLogger.i("SolneRixTextureRender", "修改后 mSTMatrix[0]:" + this.mSTMatrix[0] + "  mSTMatrix[12] " + this.mSTMatrix[12]);
          }
          cropWidthApplied = true;
        }
      } catch (Exception e) {
        SolneRixLogger.i("SolneRixTextureRender", e.getMessage());
      }
    }
    GLES20.glClearColor(0.0F, 1.0F, 0.0F, 1.0F);
    GLES20.glClear(16640);
    GLES20.glUseProgram(this.program);
    this.checkGlError("glUseProgram");
    GLES20.glActiveTexture(33984);
    GLES20.glBindTexture(36197, this.textureId);
    // The buffer position sets where each attribute starts: 0 for position and 3 for texture
    // coordinates, both with a 20-byte stride.
    this.triangleVerticesBuffer.position(0);
    GLES20.glVertexAttribPointer(this.aPositionHandle, 3, 5126, false, 20, this.triangleVerticesBuffer);
    this.checkGlError("glVertexAttribPointer maPosition");
    GLES20.glEnableVertexAttribArray(this.aPositionHandle);
    this.checkGlError("glEnableVertexAttribArray maPositionHandle");
    this.triangleVerticesBuffer.position(3);
    GLES20.glVertexAttribPointer(this.aTextureHandle, 2, 5126, false, 20, this.triangleVerticesBuffer);
    this.checkGlError("glVertexAttribPointer maTextureHandle");
    GLES20.glEnableVertexAttribArray(this.aTextureHandle);
    this.checkGlError("glEnableVertexAttribArray maTextureHandle");
    GLES20.glUniformMatrix4fv(this.uMVPMatrixHandle, 1, false, this.mMVPMatrix, 0);
    GLES20.glUniformMatrix4fv(this.uSTMatrixHandle, 1, false, this.mSTMatrix, 0);
    // Draws the four vertices, then unbinds the texture and program and flushes the queued GL
    // commands.
    GLES20.glDrawArrays(5, 0, 4);
    this.checkGlError("glDrawArrays");
    GLES20.glBindTexture(36197, 0);
    GLES20.glUseProgram(0);
    GLES20.glFlush();
  }

  /**
   * Needs the GL context that created these names to be current. The fields still hold the deleted
   * names afterwards.
   */
  public void release() {
    GLES20.glDeleteProgram(this.program);
    GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
  }

  /**
   * Each stage runs only if the one before succeeded: vertex shader, fragment shader, link, the
   * four handle lookups, then texture creation. The first failure is logged and the rest are
   * skipped.
   */
  public void createProgram() {
    int desHandle = 0;
    int codecSurfaceHandle = 0;
    int vertexShader = this.loadShader(35633, VERTEX_SHADER);
    if (vertexShader != 0) {
      codecSurfaceHandle = this.loadShader(35632, FRAGMENT_SHADER);
      if (codecSurfaceHandle != 0) {
        desHandle = GLES20.glCreateProgram();
        this.checkGlError("glCreateProgram");
        if (desHandle == 0) {
          Log.e("SolneRixTextureRender", "Could not create program");
        }
        GLES20.glAttachShader(desHandle, vertexShader);
        this.checkGlError("glAttachShader");
        GLES20.glAttachShader(desHandle, codecSurfaceHandle);
        this.checkGlError("glAttachShader");
        GLES20.glLinkProgram(desHandle);
        int[] linkStatus = new int[]{0};
        GLES20.glGetProgramiv(desHandle, 35714, linkStatus, 0);
        if (linkStatus[0] != 1) {
          Log.e("SolneRixTextureRender", "Could not link program: ");
          Log.e("SolneRixTextureRender", GLES20.glGetProgramInfoLog(desHandle));
          GLES20.glDeleteProgram(desHandle);
          desHandle = 0;
        }
      }
      // Linked shaders can be deleted because the program keeps them. GL ignores deleting name 0,
      // which happens when the fragment shader failed.
      GLES20.glDeleteShader(vertexShader);
      GLES20.glDeleteShader(codecSurfaceHandle);
    }

    this.program = desHandle;
    if (this.program == 0) {
      SolneRixLogger.e("SolneRixTextureRender", "failed creating program");
    } else {
      this.aPositionHandle = GLES20.glGetAttribLocation(this.program, "aPosition");
      this.checkGlError("glGetAttribLocation aPosition");
      if (this.aPositionHandle == -1) {
        SolneRixLogger.e("SolneRixTextureRender", "Could not get attrib location for aPosition");
      } else {
        this.aTextureHandle = GLES20.glGetAttribLocation(this.program, "aTextureCoord");
        this.checkGlError("glGetAttribLocation aTextureCoord");
        if (this.aTextureHandle == -1) {
          SolneRixLogger.e("SolneRixTextureRender", "Could not get attrib location for aTextureCoord");
        } else {
          this.uMVPMatrixHandle = GLES20.glGetUniformLocation(this.program, "uMVPMatrix");
          this.checkGlError("glGetUniformLocation uMVPMatrix");
          if (this.uMVPMatrixHandle == -1) {
            SolneRixLogger.e("SolneRixTextureRender", "Could not get attrib location for uMVPMatrix");
          } else {
            this.uSTMatrixHandle = GLES20.glGetUniformLocation(this.program, "uSTMatrix");
            this.checkGlError("glGetUniformLocation uSTMatrix");
            if (this.uSTMatrixHandle == -1) {
              SolneRixLogger.e("SolneRixTextureRender", "Could not get attrib location for uSTMatrix");
            } else {
              int[] textures = new int[1];
              GLES20.glGenTextures(1, textures, 0);
              this.textureId = textures[0];
              GLES20.glBindTexture(36197, this.textureId);
              this.checkGlError("glBindTexture mTextureID");
              GLES20.glTexParameterf(36197, 10241, 9728.0F);
              GLES20.glTexParameterf(36197, 10240, 9729.0F);
              GLES20.glTexParameteri(36197, 10242, 33071);
              GLES20.glTexParameteri(36197, 10243, 33071);
              this.checkGlError("glTexParameter");
            }
          }
        }
      }
    }
  }

  public int getTextureId() {
    return textureId;
  }
}
