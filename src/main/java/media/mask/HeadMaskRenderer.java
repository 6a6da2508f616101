/*
 * Draws an image texture on a full-screen quad and takes the output alpha from a second texture,
 * with the quad's texture coordinates cropped to a head box and the quad scaled to fit an aspect
 * ratio. On first use, draw builds the shader program through initProgram. After that,
 * updateVertices writes the crop into vertexCoords and sets the drawHeader uniform, and the matrix
 * from fitAspect is uploaded before the strip is drawn. fitAspect can be called at any time,
 * because transformMatrix is kept outside the program and survives release. Every GL call here
 * needs a current context on the calling thread.
 */
package media.mask;

import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.sysalia.medianative.base.SSZMediaHeadLocation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ui.utils.GlUtils;
import ui.utils.ShaderProgram;

public class HeadMaskRenderer {
    /**
     * Positions are multiplied by u_modelMatrix, and only the xy of the texture coordinate is
     * passed on.
     */
    public final String vertexShaderSource =
            "attribute vec4 a_position;\n" +
                    "attribute vec4 a_texCoord;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "uniform mat4 u_modelMatrix;\n" +
                    "void main() {\n" +
                    "  gl_Position =  u_modelMatrix * a_position;\n" +
                    "  v_texCoord =  a_texCoord.xy;\n" +
                    "}\n";

    /**
     * The image's RGB is kept, but its alpha becomes the mask alpha times drawHeader, so
     * drawHeader 0 makes every fragment fully transparent.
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
     * Each handle stays -2 until initProgram assigns it; a lookup result of -1 stops
     * initialisation.
     */
    public int positionHandle = -2;
    public int texCoordHandle = -2;
    public int imageTextureHandle = -2;
    public int maskTextureHandle = -2;
    public int drawHeaderHandle = -2;
    public int mvpMatrixHandle = -2;

    /**
     * Set only when initProgram gets through every lookup; draw checks it both before and after
     * trying to initialise.
     */
    public boolean initialized;

    public FloatBuffer vertexBuffer;
    public SSZMatrix4 transformMatrix;

    /**
     * Four vertices of five floats each (x, y, z, then u, v), ordered bottom-left, bottom-right,
     * top-left, top-right so a triangle strip covers the quad with two triangles.
     */
    public final float vertexCoords [] = new float[] {
            -1.0f, -1.0f, 0.0f, 0.0f, 0.0f,
            +1.0f, -1.0f, 0.0f, 1.0f, 0.0f,
            -1.0f, +1.0f, 0.0f, 0.0f, 1.0f,
            +1.0f, +1.0f, 0.0f, 1.0f, 1.0f,
    };

    public HeadMaskRenderer()  {
        transformMatrix = new SSZMatrix4();
    }


    public void draw(int imageTexture, int maskTexture, SSZMediaHeadLocation headLocation) {
        // If initProgram fails, initialized stays false, so draw returns without drawing and tries
        // again on the next call.
        if (!initialized) {
            initProgram();
        }
        if (!initialized) {
            return;
        }

        program.bind();

        // Must come after program.bind, because the glUniform1f inside updateVertices writes to
        // the program currently in use.
        updateVertices(headLocation);

        // The image goes on unit 0 and the mask on unit 1; the sampler uniforms receive these unit
        // numbers, not texture ids.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTexture);
        GLES20.glUniform1i(imageTextureHandle, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        GLES20.glUniform1i(maskTextureHandle, 1);

        // The stride is 5 floats (20 bytes); position reads x and y from float 0 of each vertex
        // and ignores z.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        // Moving to float 3 starts the texture-coordinate pointer at u of the first vertex.
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, transformMatrix.val, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Leaves both units unbound and unit 0 active, so later drawing starts from a known state.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        program.unbind();
    }

    /**
     * Stops at the first failure and returns false; any handles found before that stay assigned,
     * and the created program stays in program.
     */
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

        mvpMatrixHandle = program.getUniformLocation("u_modelMatrix");
        GlUtils.checkGlError("glGetAttribLocation aPosition");
        if (mvpMatrixHandle == -1) {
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

        // Direct, native-order storage so GL can read the floats; the data is written later, in
        // updateVertices.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        initialized = true;
        return true;
    }


    // Maps the head bounds inside the mask to the quad's texture coordinates; without a valid head the output is hidden.
    public final void updateVertices(SSZMediaHeadLocation headLocation) {
        // Pixel bounds are divided by the mask size to give 0..1 coordinates. For a 200x100 mask
        // with left 50, right 150, top 20 and bottom 80, u runs from 0.25 to 0.75 and v from 0.2
        // to 0.8. Top goes on the vertices at y -1 and bottom on those at y +1.
        if (headLocation.isValid()) {
            float maskWidth = headLocation.getMaskWidth();
            float maskHeight = headLocation.getMaskHeight();
            vertexCoords[3] = headLocation.getLeft() / maskWidth;
            vertexCoords[4] = headLocation.getTop() / maskHeight;

            vertexCoords[8] = headLocation.getRight() / maskWidth;
            vertexCoords[9] = headLocation.getTop() / maskHeight;;

            vertexCoords[13] = headLocation.getLeft() / maskWidth;
            vertexCoords[14] = headLocation.getBottom() / maskHeight;

            vertexCoords[18] = headLocation.getRight() / maskWidth;
            vertexCoords[19] = headLocation.getBottom() / maskHeight;
            // clear resets position and limit so all 20 floats are written from the start, then
            // position returns to 0 for draw.
            vertexBuffer.clear();
            vertexBuffer.put(vertexCoords).position(0);
            GLES20.glUniform1f(drawHeaderHandle, 1);
        } else {
            // The vertex buffer keeps whatever it held; alpha 0 hides the result.
            GLES20.glUniform1f(drawHeaderHandle, 0);
        }
    }


    /**
     * Deletes only the shader program; vertexBuffer and transformMatrix are kept, and the cleared
     * flag makes the next draw rebuild the program.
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

    /**
     * After idt(), the shorter axis is scaled so the quad keeps the target's ratio. 1920x1080
     * scales y by 1080/1920 = 0.5625, while 1080x1920 scales x by 0.5625; equal sizes skip
     * scaling.
     */
    public void fitAspect(float targetWidth, float targetHeight) {
        transformMatrix.idt();
        if (targetWidth != targetHeight) {
            if (targetWidth > targetHeight) {
                transformMatrix.scale(1f, targetHeight / targetWidth, 1f);
            } else {
                transformMatrix.scale(targetWidth / targetHeight, 1f, 1f);
            }
        }
    }
}
