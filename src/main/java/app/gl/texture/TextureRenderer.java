/*
 * Draws a texture as a full quad through a small shader program that is built lazily on the first
 * render with positive sizes. Every render runs updateLayout first. On setup it compiles the
 * program, creates the texture whose cameraMatrix feeds the vertex shader, places the four corners
 * by scaleMode and uploads them; on later calls it only rebuilds the texture-coordinate matrix
 * when the flip flag changes. render then binds the program, feeds interleaved position and UV
 * attributes plus three matrices, and draws a triangle strip. release drops the program and
 * texture, so the next render sets everything up again.
 */
package app.gl.texture;

import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;

import app.render.RenderOutput;
import app.render.Transform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ui.utils.GlUtils;
import ui.utils.ShaderProgram;
import glhelper.TextureFactory;
import gltexture.RenderTexture;

public class TextureRenderer implements RenderOutput {

    /**
     * When true, blending is switched on only for the duration of each draw and switched off again
     * at its end.
     */
    public final boolean blendEnabled;

    /**
     * 0 takes corners from the Transform, 1 fits the source inside the destination, 3 covers it,
     * and any other value stretches. It is read only during setup, so changing it has no effect
     * until release and a new render.
     */
    public int scaleMode;

    public ShaderProgram program;
    public RenderTexture texture;
    public FloatBuffer vertexBuffer;
    /**
     * Rows of five floats with a 20-byte stride. Setup overwrites only X and Y, at indices 0/1,
     * 5/6, 10/11 and 15/16; Z and UV stay as written here.
     */
    public final float[] vertexCoords = new float[]{
            // X, Y, Z, U, V
            -1.0f, -1.0f, 0.0f, 0.f, 0.f,
            1.0f, -1.0f, 0.0f, 1.0f, 0.f,
            -1.0f, 1.0f, 0.0f, 0.f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f, 1.0f,
    };

    /**
     * Flip flag the current stMatrix was built for, so a later updateLayout rebuilds the matrix
     * only when the flag changes.
     */
    public boolean flipped;

    /**
     * These stay -2 until createProgram looks them up. A lookup that returns -1 stops the
     * remaining lookups, so the later ones keep -2.
     */
    public int positionLocation = -2;
    public int cameraLocation = -2;
    public int texCoordLocation = -2;
    public int modelLocation = -2;
    public int stLocation = -2;
    public final SSZMatrix4 modelMatrix = new SSZMatrix4();
    public final SSZMatrix4 stMatrix = new SSZMatrix4();//use to flip vertical

    public TextureRenderer(boolean blend, int scaleMode) {
        blendEnabled = blend;
        this.scaleMode = scaleMode;
    }

    @Override
    public void render(
            int sw, int sh,
            int dw, int dh,
            Transform t,
            int textureId,
            boolean needFlipVertical
    ) {
        // Layout runs first so that a first call with valid sizes creates the program before the
        // null check below. If any size is zero or negative on the first call, nothing is set up
        // and render returns without drawing.
        updateLayout(sw, sh, dw, dh, t, needFlipVertical);

        if (program == null) {
            return;
        }

        program.bind();

        if (blendEnabled) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // GL_ONE with ONE_MINUS_SRC_ALPHA is the blend for colours already multiplied by their
            // alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        // u_texture is never set, so it keeps its default of unit 0, which is the unit bound here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // position
        vertexBuffer.position(0);
        // 20 bytes is 5 floats × 4 bytes per vertex. Moving the buffer to position 3 before the
        // next call makes the UV attribute start at the fourth float of the first row.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // texture
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // transform
        GLES20.glUniformMatrix4fv(cameraLocation, 1, false,
                texture.cameraMatrix.val, 0);
        // The texture is created in the same step that creates the program and cleared together
        // with it, so it is non-null whenever program is.
        GLES20.glUniformMatrix4fv(modelLocation, 1, false,
                modelMatrix.val, 0);
        GLES20.glUniformMatrix4fv(stLocation, 1, false,
                stMatrix.val, 0);

        // Four vertices in the order bottom-left, bottom-right, top-left, top-right form two
        // triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The arrays are disabled again so that later draws with other programs do not read this
        // client-side buffer.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);

        if (blendEnabled) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        program.unbind();
    }

    public final void updateLayout(
            int sw, int sh,
            int dw, int dh,
            Transform t,
            boolean needFlipVertical
    ) {

        // Setup runs once, and again after release, but only when every size is positive.
        // Otherwise the else branch only updates the flip.
        if (texture == null && sw > 0 && sh > 0 && dw > 0 && dh > 0) {
            createProgram();
            texture = TextureFactory.createTexture(dw, dh, 1);

            // Each row's X and Y are the Transform fields times the destination size. For example,
            // scaleX 0.5 with dw 800 puts corner 0 at X 400.
            if (scaleMode == 0) {
                // corner positions taken from the transform
                vertexCoords[0] = t.scaleX * dw;
                vertexCoords[1] = t.scaleY * dh;
                vertexCoords[5] = t.rotateX * dw;
                vertexCoords[6] = t.rotateY * dh;
                vertexCoords[10] = t.translateX * dw;
                vertexCoords[11] = t.translateY * dh;
                vertexCoords[15] = t.cropX * dw;
                vertexCoords[16] = t.cropY * dh;
            } else {
                int contentWidth;
                int contentHeight;
                // Fit example: sw 1920, sh 1080, dw 1080, dh 1920 gives swSh ≈ 1.778. dw/dh is
                // 0.5625, which is not larger, so contentWidth is 1080 and contentHeight is
                // (int)(1080/1.778) = 607.
                if (scaleMode == 1) {
                    // keep the source aspect ratio inside the destination
                    float swSh = 1.0f * sw / sh;
                    if (1.0f * dw / dh > swSh) {
                        contentWidth = (int) (swSh * dh);
                        contentHeight = dh;
                    } else {
                        contentHeight = (int) (dw / swSh);
                        contentWidth = dw;
                    }
                } else if (scaleMode == 3) {
                    // keep the source aspect ratio covering the destination
                    float swSh = 1.0f * sw / sh;
                    // Cover example with the same sizes: 0.5625 > 1.778 is false, so contentWidth
                    // becomes (int)(1.778×1920) = 3413 and contentHeight becomes 1920. Later
                    // shearX is (1080−3413)/2 = −1166, so the quad extends past both sides.
                    if (!(1.0f * dw / dh > swSh)) {
                        contentWidth = (int) (swSh * dh);
                        contentHeight = dh;
                    } else {
                        contentHeight = (int) (dw / swSh);
                        contentWidth = dw;
                    }
                } else {
                    // Stretch mode: content matches the destination, both shears are 0, and the
                    // quad spans the full 0..dw by 0..dh.
                    contentWidth = dw;
                    contentHeight = dh;
                }
                // center the content in the destination
                int shearX = (dw - contentWidth) / 2;
                int shearY = (dh - contentHeight) / 2;
                // For the fit example, shearX is 0 and shearY is (1920−607)/2 = 656, giving
                // corners (0,1264), (1080,1264), (0,656) and (1080,656). These are in destination
                // pixels, not in −1..1.
                vertexCoords[0] = shearX;
                vertexCoords[1] = dh - shearY;
                vertexCoords[5] = dw - shearX;
                vertexCoords[6] = dh - shearY;
                vertexCoords[10] = shearX;
                vertexCoords[11] = shearY;
                vertexCoords[15] = dw - shearX;
                vertexCoords[16] = shearY;
            }

            // glVertexAttribPointer with a Buffer needs a direct buffer in native byte order. 20
            // floats × 4 bytes is 80 bytes.
            vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            vertexBuffer.put(vertexCoords).position(0);

            stMatrix.idt();
            // modelMatrix is reset to identity and not changed anywhere else in this class.
            modelMatrix.idt();
            // The texture-coordinate V axis is mirrored when needFlipVertical is false, after
            // which adjustOrigin is applied. When the flag is true the matrix stays identity.
            if (!needFlipVertical) {
                stMatrix.scale(1, -1, 1);
                stMatrix.adjustOrigin();
            }
            flipped = needFlipVertical;
        } else {
            // vertex buffer is kept, only the st (texture coord) matrix is reset
            if (flipped != needFlipVertical) {
                // Later size or Transform changes are ignored on this path; the corners are
                // recomputed only after release.
                stMatrix.idt();
                if (!needFlipVertical) {
                    stMatrix.scale(1, -1, 1);
                    stMatrix.adjustOrigin();
                }
                flipped = needFlipVertical;
            }
        }
    }

    /**
     * Compiles the vertex and fragment shaders, then looks up the attributes and uniforms in a
     * fixed order. A GL error check follows each lookup, and a -1 result ends the sequence early.
     */
    public void createProgram() {
        program = ShaderProgram.create("uniform mat4 u_cameraMatrix;\n" +
                        "uniform mat4 u_modelMatrix;\n" +
                        "uniform mat4 u_stMatrix;\n" +
                        "attribute vec4 a_position;\n" +
                        "attribute vec4 a_texCoord;\n" +
                        "varying vec2 v_texCoord;\n" +
                        "void main() {\n" +
                        "  gl_Position = u_cameraMatrix * u_modelMatrix * a_position;\n" +
                        "  v_texCoord = (u_stMatrix * a_texCoord).xy;\n" +
                        "}\n",
                "precision mediump float;\n" +
                        "varying vec2 v_texCoord;\n" +
                        "uniform sampler2D u_texture;\n" +
                        "void main() {\n" +
                        "  gl_FragColor = texture2D(u_texture, v_texCoord);\n" +
                        "}\n"
        );
        // A null program leaves every location at its previous value, and render will skip
        // drawing.
        if (program == null) {
            return;
        }
        positionLocation = program.getAttribLocation("a_position");
        GlUtils.checkGlError("glGetAttribLocation aPosition");
        if (positionLocation == -1) {
            return;
        }
        texCoordLocation = program.getAttribLocation("a_texCoord");
        GlUtils.checkGlError("glGetAttribLocation aTextureCoord");
        if (texCoordLocation == -1) {
            return;
        }
        cameraLocation = program.getUniformLocation("u_cameraMatrix");
        GlUtils.checkGlError("glGetUniformLocation CameraMatrix");
        if (cameraLocation == -1) {
            return;
        }
        modelLocation = program.getUniformLocation("u_modelMatrix");
        GlUtils.checkGlError("glGetUniformLocation ModelMatrix");
        if (modelLocation == -1) {
            return;
        }
        // This is the last lookup, so no -1 check follows it.
        stLocation = program.getUniformLocation("u_stMatrix");
        GlUtils.checkGlError("glGetUniformLocation uSTMatrix");
    }

    @Override
    public void release() {
        // The program is freed and the texture reference cleared, so the next render sets up again.
        if (program != null) {
            program.release();
            program = null;
        }
        // vertexBuffer and flipped are kept, but the next setup overwrites both.
        texture = null;
    }
}
