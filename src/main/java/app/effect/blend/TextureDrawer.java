/*
 * Draws one texture onto a quad placed by a camera matrix and a model matrix, with its texture
 * coordinates transformed by a third matrix. The constructor flag chooses between an external OES
 * texture target with a samplerExternalOES shader and an ordinary 2D texture. draw runs init
 * lazily. init compiles the shader, finds its six locations and copies the interleaved vertex
 * array into a direct buffer. draw then feeds GL from that client-side buffer rather than from a
 * VBO. release frees the program and clears the flag, so a later draw rebuilds it.
 */
package app.effect.blend;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ui.utils.GlUtils;
import ui.utils.ShaderProgram;

public class TextureDrawer {
    /**
     * Five floats per vertex (20 bytes), interleaved, in triangle strip order covering clip space
     * from -1 to 1. The array is copied into vertexBuffer only during init, so later edits need a
     * new init to take effect.
     */
    public float[] vertexCoords = new float[]{
            // X, Y, Z, U, V
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f,
    };
    /**
     * Fixed at construction. Both the bind target in draw and the fragment shader chosen in init
     * depend on it.
     */
    public final boolean externalOes;

    public int positionHandle;
    public int texCoordHandle;
    public int cameraMatrixHandle;
    public int modelMatrixHandle;
    public int stMatrixHandle;
    public int textureHandle;
    public FloatBuffer vertexBuffer;
    public ShaderProgram shaderProgram;
    public boolean initialized;

    public TextureDrawer(boolean externalOes) {
        this.externalOes = externalOes;
    }

    /**
     * Each matrix's val array is uploaded with transpose false, so it must be in column-major
     * order and hold at least 16 floats.
     */
    public void draw(SSZMatrix4 cameraMatrix,
                     SSZMatrix4 modelMatrix,
                     SSZMatrix4 stMatrix,
                     int texId) {
        if (!initialized) {
            init();
        }
        if (initialized) {
            shaderProgram.bind();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(externalOes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texId);
            GLES20.glUniform1i(textureHandle, 0);

            // One buffer serves both attributes: position 0 points at XYZ and position 3 (in
            // floats, so 12 bytes) points at UV, each with a 20-byte stride. The buffer is left at
            // position 3, which is why it is rewound at the start of each draw.
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
            GLES20.glEnableVertexAttribArray(texCoordHandle);

            GLES20.glUniformMatrix4fv(cameraMatrixHandle, 1, false, cameraMatrix.val, 0);
            GLES20.glUniformMatrix4fv(modelMatrixHandle, 1, false, modelMatrix.val, 0);
            // a_texCoord is declared vec4 but fed 2 components, so GL fills z with 0 and w with 1,
            // and the translation part of stMatrix applies to the coordinates.
            GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix.val, 0);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(texCoordHandle);

            // Unbinds from the same target that was bound, chosen by the flag.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(externalOes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, 0);
            shaderProgram.unbind();
        }
    }

    /**
     * Returns false and leaves initialized unset if compilation or any location lookup fails; draw
     * then retries on every call.
     */
    public boolean init() {
        // The position is multiplied by the model matrix and then the camera matrix. The texture
        // coordinate is multiplied by u_stMatrix and only its xy is passed on.
        String vs_SOURCE = "uniform mat4 u_cameraMatrix;\n"
                + "uniform mat4 u_modelMatrix;\n"
                + "uniform mat4 u_stMatrix;\n"
                + "attribute vec4 a_position;\n"
                + "attribute vec4 a_texCoord;\n"
                + "varying vec2 v_texCoord;\n"
                + "void main() {\n"
                + "  gl_Position = u_cameraMatrix * u_modelMatrix * a_position;\n"
                + "  v_texCoord = (u_stMatrix * a_texCoord).xy;\n"
                + "}\n";
        // The OES variant needs the GL_OES_EGL_image_external extension directive and
        // samplerExternalOES. Both variants sample u_texture without change.
        String fs_SOURCE = externalOes ?
                "#extension GL_OES_EGL_image_external : require\n"
                        + "precision mediump float;\n"
                        + "varying vec2 v_texCoord;\n"
                        + "uniform samplerExternalOES u_texture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(u_texture, v_texCoord);\n"
                        + "}\n"
                : "precision mediump float;\n"
                        + "varying vec2 v_texCoord;\n"
                        + "uniform sampler2D u_texture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(u_texture, v_texCoord);\n"
                        + "}\n";

        shaderProgram = ShaderProgram.create(vs_SOURCE, fs_SOURCE);
        if (shaderProgram == null) {
            return false;
        }
        positionHandle = shaderProgram.getAttribLocation("a_position");
        GlUtils.checkGlError("glGetAttribLocation aPosition");
        if (positionHandle == -1) {
            return false;
        }
        texCoordHandle = shaderProgram.getAttribLocation("a_texCoord");
        GlUtils.checkGlError("glGetAttribLocation aTextureCoord");
        if (texCoordHandle == -1) {
            return false;
        }
        cameraMatrixHandle = shaderProgram.getUniformLocation("u_cameraMatrix");
        GlUtils.checkGlError("glGetUniformLocation CameraMatrix");
        if (cameraMatrixHandle == -1) {
            return false;
        }
        modelMatrixHandle = shaderProgram.getUniformLocation("u_modelMatrix");
        GlUtils.checkGlError("glGetUniformLocation ModelMatrix");
        if (modelMatrixHandle == -1) {
            return false;
        }
        stMatrixHandle = shaderProgram.getUniformLocation("u_stMatrix");
        GlUtils.checkGlError("glGetUniformLocation uSTMatrix");
        if (stMatrixHandle == -1) {
            return false;
        }
        textureHandle = shaderProgram.getUniformLocation("u_texture");
        GlUtils.checkGlError("glGetUniformLocation utexture");
        if (textureHandle == -1) {
            return false;
        }

        // Direct, native-order storage lets GL read the vertex data from client memory at draw
        // time, so the buffer must outlive every draw.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(vertexCoords).position(0);
        initialized = true;
        return true;
    }

    /**
     * Does nothing before a successful init. vertexBuffer is kept here, though init allocates a
     * new one anyway.
     */
    public void release() {
        if (initialized) {
            if (null != shaderProgram) {
                shaderProgram.release();
                shaderProgram = null;
            }
            initialized = false;
        }
    }
}
