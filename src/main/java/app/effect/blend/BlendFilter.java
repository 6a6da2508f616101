/*
 * Draws a full-screen quad that blends an input texture with a background texture and an optional
 * mask, using a fragment shader whose source arrives through setMaskPath. draw calls init lazily.
 * init compiles the program, looks up six attribute and uniform locations and uploads the quad
 * into one VBO. Any failure leaves initialized false, so the next draw tries again. release frees
 * the program and the VBO and clears the flag, so a later draw rebuilds everything. draw, init and
 * release issue GL calls and need a current GL context on the calling thread.
 */
package app.effect.blend;

import android.opengl.GLES20;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.log3.MediaLog;
import ui.utils.GlUtils;
import ui.utils.ShaderProgram;

public class BlendFilter implements BeautyParams {
    public static final String TAG = "e";

    public ShaderProgram program;

    /**
     * Fragment shader source compiled by init. It stays empty until setMaskPath stores a string,
     * and while it is empty init returns false and draw draws nothing.
     */
    public String fragmentSource = "";

    public int positionHandle = -1;
    public int texCoordHandle = -1;
    public int inputTextureHandle = -1;
    public int backgroundTextureHandle = -1;
    public int maskTextureHandle = -1;
    public int paramHandle = -1;

    /**
     * Quad corners in clip space, in triangle strip order, so the triangles (0,1,2) and (1,2,3)
     * cover the whole viewport.
     */
    public final float[] vertexCoords = {
            -1.0f, -1.0f, 0.0f, // 0. left-bottom
            1.0f, -1.0f, 0.0f, // 1. right-bottom
            -1.0f, 1.0f, 0.0f, // 2. left-top
            1.0f, 1.0f, 0.0f, // 3. right-top
    };
    /**
     * One texture coordinate per vertex above, with v = 0 at the bottom edge. They are stored in
     * the VBO right after the 12 position floats.
     */
    public final float[] texCoords = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * A single VBO holding positions from byte 0 and texture coordinates from byte 48.
     */
    public final int[] vboIds = new int[1];

    /**
     * Gives 4 vertices from 12 floats at 3 per vertex. draw also uses it to compute the 48-byte
     * offset of the texture coordinates.
     */
    public final int vertexCount = vertexCoords.length / 3;
    public boolean initialized = false;
    /**
     * Reused on every draw to avoid allocating. It is packed into the v4Param1 uniform as
     * normalized center x, flipped center y, scale and texture count.
     */
    public final float[] paramValues = new float[4];

    /**
     * centerX and centerY are pixel coordinates with y measured from the top; width and height are
     * the frame size used to normalize them. Pass -1 as maskTextureId to draw with two textures.
     */
    public void draw(int inputTextureId, int backgroundTextureId, int maskTextureId,
                     int centerX, int centerY, int width, int height, float scale) {
        if (!initialized) {
            init();
        }
        // Checked again because init may have failed, in which case the frame is skipped.
        if (initialized) {
            program.bind();

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);
            GLES20.glUniform1i(inputTextureHandle, 0);

            // Unit 1 holds the mask when one is given and the background otherwise, so the
            // inputImageTexture2 sampler sees different content in the two modes.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId != -1 ? maskTextureId : backgroundTextureId);
            GLES20.glUniform1i(backgroundTextureHandle, 1);

            // Only with a mask does unit 2 receive the background; without one, the
            // inputImageTexture3 uniform keeps whatever value it had before.
            if (maskTextureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backgroundTextureId);
                GLES20.glUniform1i(this.maskTextureHandle, 2);
            }

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glEnableVertexAttribArray(positionHandle);
            // An offset of 48 bytes (4 vertices times 3 floats times 4 bytes) skips the positions
            // and reaches the texture coordinates in the same VBO.
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, vertexCount * 3 * 4);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            // Example: centerX 540 in a 1080-wide frame gives 0.5, and centerY 480 in a 1920-high
            // frame gives (1920 - 480) / 1920 = 0.75, which turns a top-down y into GL's bottom-up
            // y. The division is in float, so a width or height of 0 yields an infinite or NaN
            // value rather than an exception.
            paramValues[0] = centerX * 1.0f / width;
            paramValues[1] = (height - centerY) * 1.0f / height;
            paramValues[2] = scale;
            // 3 when a mask is bound and 2 otherwise, so the shader can tell the two modes apart.
            paramValues[3] = maskTextureId != -1 ? 3 : 2;
            GLES20.glUniform4fv(paramHandle, 1, paramValues, 0);

            // draw function work with these paramters, fill the screen
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // Attribute arrays, the buffer binding and the texture units are all reset, so later
            // GL users start with nothing bound.
            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(texCoordHandle);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            if (maskTextureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
            program.unbind();
        }
    }

    /**
     * Returns true only after every location is found and the VBO is filled. Each early return
     * leaves initialized false, so draw calls init again on the next frame.
     */
    public final boolean init() {
        if (TextUtils.isEmpty(fragmentSource)) {
            return false;
        }

        final String vertexShader = "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}\n";
        // A program left from an earlier failed attempt is released before compiling again, so
        // retries do not pile up programs.
        if (null != program) {
            program.release();
        }
        program = ShaderProgram.create(vertexShader, fragmentSource);
        if (null == program) {
            MediaLog.logVerbose(TAG, "mProgram is null");
            return false;
        }

        // Each lookup must succeed. A name the shader does not declare, or one the GLSL compiler
        // drops because it is unused, yields -1 and aborts init.
        positionHandle = program.getAttribLocation("position");
        GlUtils.checkGlError("glGetAttribLocation position");
        if (positionHandle == -1) {
            MediaLog.logVerbose(TAG, "maPositionHandle invalid");
            return false;
        }

        texCoordHandle = program.getAttribLocation("inputTextureCoordinate");
        GlUtils.checkGlError("glGetAttribLocation inputTextureCoordinate");
        if (texCoordHandle == -1) {
            MediaLog.logVerbose(TAG, "maTexCoordsHandle invalid");
            return false;
        }

        inputTextureHandle = program.getUniformLocation("inputImageTexture");
        GlUtils.checkGlError("glGetUniformLocation inputImageTexture");
        if (inputTextureHandle == -1) {
            MediaLog.logVerbose(TAG, "muHumanSampleHandle invalid");
            return false;
        }

        backgroundTextureHandle = program.getUniformLocation("inputImageTexture2");
        GlUtils.checkGlError("glGetUniformLocation inputImageTexture2");
        if (backgroundTextureHandle == -1) {
            MediaLog.logVerbose(TAG, "muBackgroundOrMaskTexSampleHandle invalid");
            return false;
        }

         maskTextureHandle = program.getUniformLocation("inputImageTexture3");
        GlUtils.checkGlError("glGetUniformLocation inputImageTexture3");
        if (maskTextureHandle == -1) {
            MediaLog.logVerbose(TAG, "muMaskOrEmptySampleHandle invalid");
            return false;
        }

        paramHandle = program.getUniformLocation("v4Param1");
        GlUtils.checkGlError("glGetUniformLocation v4Param1");
        if (paramHandle == -1) {
            MediaLog.logVerbose(TAG, "muParamHandle invalid");
            return false;
        }

        // The buffer is generated only once all locations are valid, so a failed init never
        // creates a VBO.
        GLES20.glGenBuffers(vboIds.length, vboIds, 0);

        {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);

            // Direct buffers in native byte order are needed because GL reads this memory outside
            // the Java heap.
            FloatBuffer vertextBuffer = ByteBuffer
                    .allocateDirect(vertexCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            vertextBuffer.put(vertexCoords).position(0);

            FloatBuffer textureBuffer = ByteBuffer
                    .allocateDirect(texCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            textureBuffer.put(texCoords).position(0);

            // Allocates 80 bytes (48 for positions plus 32 for texture coordinates) without data,
            // then fills the two ranges with glBufferSubData.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexCoords.length * 4 + texCoords.length * 4,
                    null, GLES20.GL_STATIC_DRAW);
            GlUtils.checkGlError("vbo glBufferData");

            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, vertexCoords.length * 4, vertextBuffer);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, vertexCoords.length * 4, texCoords.length * 4, textureBuffer);
            GlUtils.checkGlError("vbo glBufferSubData");
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GlUtils.checkGlError("vbo glBindBuffer");
        }

        initialized = true;
        return true;
    }

    @Override
    public void release() {
        if (initialized) {
            if (null != program) {
                program.release();
                program = null;
            }
            GLES20.glDeleteBuffers(vboIds.length, vboIds, 0);
            initialized = false;
        }
    }

    /**
     * The four beauty setters forward to BeautyParamSetter with this filter as the target. None of
     * them changes GL state or the parameters that draw sends to the shader.
     */
    @Override
    public void setSmoothing(float smoothing) {
        BeautyParamSetter.setSmoothing(this, smoothing);
    }

    @Override
    public void setWhitening(float whitening) {
        BeautyParamSetter.setWhitening(this, whitening);
    }

    @Override
    public void setRosiness(float rosiness) {
        BeautyParamSetter.setRosiness(this, rosiness);
    }

    @Override
    public void setSlimming(float slimming) {
        BeautyParamSetter.setSlimming(this, slimming);
    }

    /**
     * Stores the string as fragment shader source, not as a file path. It takes effect only at the
     * next init, and draw runs init only while initialized is false, so after a successful init
     * call release first.
     */
    @Override
    public void setMaskPath(String maskPath) {
        fragmentSource = maskPath;
    }
}
