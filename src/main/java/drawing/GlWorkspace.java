package drawing;

import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ui.utils.ShaderProgram;

/**
 * Draws a 2D texture on a full quad: position = projection * view * vertex, texture coordinate =
 * texture matrix * coordinate. The program is built on first draw (on the GL thread) and freed by release.
 * A blending workspace draws with premultiplied-alpha "over" blending.
 */
public class GlWorkspace {

    private static final String VERTEX =
            "uniform mat4 u_projection;\n"
                    + "uniform mat4 u_view;\n"
                    + "uniform mat4 u_texMatrix;\n"
                    + "attribute vec4 a_position;\n"
                    + "attribute vec4 a_texCoord;\n"
                    + "varying vec2 v_texCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = u_projection * u_view * a_position;\n"
                    + "  v_texCoord = (u_texMatrix * a_texCoord).xy;\n"
                    + "}\n";
    private static final String FRAGMENT =
            "precision mediump float;\n"
                    + "uniform sampler2D u_texture;\n"
                    + "varying vec2 v_texCoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(u_texture, v_texCoord);\n"
                    + "}\n";
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    private final boolean blend;
    private ShaderProgram program;
    private FloatBuffer quad;

    public GlWorkspace(boolean blend) {
        this.blend = blend;
    }

    public void draw(SSZMatrix4 projection, SSZMatrix4 view, SSZMatrix4 textureMatrix, int textureId) {
        if (program == null) {
            program = ShaderProgram.create(VERTEX, FRAGMENT);
            if (program == null) return;
            quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            quad.put(QUAD).position(0);
        }
        program.bind();
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        GLES20.glUniformMatrix4fv(program.getUniformLocation("u_projection"), 1, false, projection.val, 0);
        GLES20.glUniformMatrix4fv(program.getUniformLocation("u_view"), 1, false, view.val, 0);
        GLES20.glUniformMatrix4fv(program.getUniformLocation("u_texMatrix"), 1, false, textureMatrix.val, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(program.getUniformLocation("u_texture"), 0);
        int position = program.getAttribLocation("a_position");
        int texCoord = program.getAttribLocation("a_texCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (blend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        program.unbind();
    }

    public void release() {
        if (program != null) {
            program.release();
            program = null;
        }
    }
}
