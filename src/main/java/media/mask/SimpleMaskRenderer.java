/*
 * Draws an image texture on a full-screen quad, with alpha taken from a mask texture or set fully
 * transparent when drawHeader is false. On first use, draw builds the shader program through
 * initProgram; it then binds image and mask to texture units 0 and 1 and draws the quad as a
 * triangle strip. There is no transform matrix, and both textures are sampled over their whole
 * 0..1 range. A current GL context is needed on the calling thread.
 */
package media.mask;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ui.utils.GlUtils;
import ui.utils.ShaderProgram;

public class SimpleMaskRenderer {
    /**
     * Positions go straight to clip space, so the corners at -1 and +1 fill the viewport.
     */
    public final String vertexShaderSource =
            "attribute vec4 a_position;\n" +
                    "attribute vec4 a_texCoord;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "void main() {\n" +
                    "  gl_Position =  a_position;\n" +
                    "  v_texCoord =  a_texCoord.xy;\n" +
                    "}\n";

    /**
     * RGB comes from the image, and alpha is the mask alpha times drawHeader, so 0 gives
     * transparent output.
     */
    public final String fragmentShaderSource =
            "precision mediump float;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "uniform sampler2D imageTexture;\n" +
                    "uniform sampler2D maskTexture;\n" +
                    "uniform float drawHeader;\n" +
                    "void main(){\n" +
                    "    vec4 imageColor = texture2D(imageTexture, v_texCoord);\n" +
                    "    vec4 maskColor = texture2D(maskTexture, v_texCoord);\n" +
                    "    imageColor.a = maskColor.a * drawHeader;" +
                    "    gl_FragColor = imageColor;\n" +
                    "}\n";

    public ShaderProgram program;
    /**
     * -2 until initProgram sets them; a lookup result of -1 stops initialisation.
     */
    public int positionHandle = -2;
    public int texCoordHandle = -2;
    public int imageTextureHandle = -2;
    public int maskTextureHandle = -2;
    public int drawHeaderHandle = -2;

    public boolean initialized;

    public FloatBuffer vertexBuffer;

    /**
     * x, y, z, u, v per vertex; these values are never changed, so every upload sends the same
     * data.
     */
    public final float vertexCoords [] = new float[] {
            -1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
            +1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
            -1.0f, +1.0f, 0.0f, 0.0f, 1.0f,
            +1.0f, +1.0f, 0.0f, 1.0f, 1.0f,
    };


    public void draw(int imageTexture, int maskTexture, boolean drawHeader) {
        if (!initialized) {
            initProgram();
        }
        // If initProgram fails, initialized stays false, so nothing is drawn and initialisation is
        // retried on the next call.
        if (!initialized) {
            return;
        }

        program.bind();

        // Must follow program.bind, so the drawHeader uniform is set in this program.
        updateVertices(drawHeader);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexture);
        GLES20.glUniform1i(imageTextureHandle, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glUniform1i(maskTextureHandle, 1);

        // The stride is 20 bytes; position reads 2 floats at float 0 and texture coordinates read
        // 2 floats at float 3.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Leaves units 0 and 1 unbound and unit 0 active.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        program.unbind();
    }

    public final void updateVertices(boolean drawHeader) {
        // clear resets position and limit before all 20 floats are copied, and position returns to
        // 0 for draw.
        if (drawHeader) {
            vertexBuffer.clear();
            vertexBuffer.put(vertexCoords).position(0);
            GLES20.glUniform1f(drawHeaderHandle, 1);
        } else {
            // The buffer is not written here and keeps whatever it held; alpha 0 hides what is
            // drawn.
            GLES20.glUniform1f(drawHeaderHandle, 0);
        }
    }

    public boolean initProgram() {
        program = ShaderProgram.create(vertexShaderSource, fragmentShaderSource);
        if (program == null) {
            return false;
        }


        positionHandle = program.getAttribLocation("a_position");
        GlUtils.checkGlError("glGetAttribLocation aPosition");
        if (positionHandle == -1) {
            return false;
        }

        texCoordHandle = program.getAttribLocation("a_texCoord");
        GlUtils.checkGlError("glGetAttribLocation a_texCoord");
        if (texCoordHandle == -1) {
            return false;
        }

        imageTextureHandle = program.getUniformLocation("imageTexture");
        GlUtils.checkGlError("glGetUniformLocation imageTextureHandle");
        if (imageTextureHandle == -1) {
            return false;
        }

        maskTextureHandle = program.getUniformLocation("maskTexture");
        GlUtils.checkGlError("glGetUniformLocation maskTextureHandle");
        if (maskTextureHandle == -1) {
            return false;
        }

        drawHeaderHandle = program.getUniformLocation("drawHeader");
        GlUtils.checkGlError("glGetUniformLocation drawHeader");
        if (maskTextureHandle == -1) {
            return false;
        }

        // Direct, native-order storage for the 20 floats (80 bytes) so GL can read them.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        initialized = true;
        return true;
    }


    /**
     * Deletes only the program; vertexBuffer is kept, and the next draw rebuilds the program.
     */
    public void release() {
        if (initialized) {
            if (program != null) {
                program.release();
                program = null;
            }
            initialized = false;
        }
    }
}
