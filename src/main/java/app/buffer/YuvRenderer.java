/*
 * Draws one YUV frame from a byte array as a textured full-screen quad with OpenGL ES 2.0. The
 * first draw builds the shader program, looks up its attribute and uniform locations, fills the
 * vertex buffer and creates two textures; later draws reuse them until release clears the state.
 * Each draw uploads the luma plane and the half-size interleaved chroma plane as two textures on
 * units 0 and 1, and the fragment shader converts the samples to RGB. All calls need the GL
 * context current on the calling thread.
 */
package app.buffer;

import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.sysalia.medianative.common.SSZMediaNativeUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ui.utils.GlUtils;
import ui.utils.ShaderProgram;

import audio.player.GlTextureFactory;

public class YuvRenderer {
    public int yTextureLoc;
    public int yTextureId;
    public int uvTextureLoc;
    public int uvTextureId;
    public boolean initialized;
    public FloatBuffer vertexBuffer;     // Float buffer of vertex data
    public ShaderProgram program;
    public int positionLoc, texCoordLoc;
    public int cameraMatrixLoc, modelMatrixLoc, stMatrixLoc;

    /**
     * Each vertex is five floats, x, y, z then s, t, ordered for a triangle strip covering clip
     * space from -1 to 1 with texture coordinates 0 to 1.
     */
    public float[] vertexCoords = new float[]   // vertex array
            {
                    -1.0f, -1.0f, 0.0f, 0f, 0,
                    1.0f,  -1.0f, 0.0f, 1, 0,
                    -1.0f, 1.0f,  0.0f, 0, 1,
                    1.0f,  1.0f,  0.0f, 1, 1
            };

    public void draw(SSZMatrix4 cameraMatrix, SSZMatrix4 modelMatrix, SSZMatrix4 stMatrix, byte[] data, int width, int height) {
        // Init is retried on every draw while it keeps failing, and nothing is drawn until it
        // succeeds.
        if (!initialized) {
            init();
        }
        if (initialized) {
            program.bind();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureId);
            // Luma is read from the start of data as width by height one-byte texels; for 640x480
            // that is 307200 bytes.
            SSZMediaNativeUtils.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data, 0);
            GLES20.glUniform1i(yTextureLoc, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uvTextureId);
            // Chroma starts right after luma, at width*height, as half-width, half-height two-byte
            // texels: for 640x480, 320x240 texels or 153600 bytes from offset 307200, so data must
            // hold at least 460800 bytes. Odd sizes are floored, e.g. 641 gives 320.
            SSZMediaNativeUtils.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, width >> 1, height >> 1, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, data, width * height);
            GLES20.glUniform1i(uvTextureLoc, 1);

            vertexBuffer.position(0);
            // The stride is 20 bytes, one vertex of five floats; moving to position 3 below points
            // the same stride at the texture coordinates.
            GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionLoc);
            vertexBuffer.position(3);
            // Only two components are supplied for the vec4 a_texCoord, so GL fills z with 0 and w
            // with 1, which lets the translation column of u_stMatrix apply.
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);
            GLES20.glEnableVertexAttribArray(texCoordLoc);

            GLES20.glUniformMatrix4fv(cameraMatrixLoc, 1, false, cameraMatrix.val, 0);
            GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, modelMatrix.val, 0);
            GLES20.glUniformMatrix4fv(stMatrixLoc, 1, false, stMatrix.val, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(positionLoc);
            GLES20.glDisableVertexAttribArray(texCoordLoc);

            // Unbinding both units leaves texture unit 1 active when draw returns.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            program.unbind();
        }
    }


    public boolean init() {
        // Vertex shader source code
        final String vertexShaderCode =
                "uniform mat4 u_cameraMatrix;\n" +
                        "uniform mat4 u_modelMatrix;\n" +
                        "uniform mat4 u_stMatrix;\n" +
                        "attribute vec4 a_position;\n" +
                        "attribute vec4 a_texCoord;\n" +
                        "varying vec2 v_texCoord;\n" +
                        "void main() {\n" +
                        "  gl_Position = u_cameraMatrix * u_modelMatrix * a_position;\n" +
                        "  v_texCoord = (u_stMatrix * a_texCoord).xy;\n" +
                        "}\n";
        // The luma sampler's red channel carries Y. In the chroma texture the first byte of each
        // pair becomes luminance, read as V, and the second becomes alpha, read as U; both are
        // recentred by subtracting 0.5.
        final String fragmentShaderCode =
                "#ifdef GL_ES\n" +
                        "precision highp float;\n" +
                        "#endif\n" +
                        "varying vec2 v_texCoord;\n" +
                        "uniform sampler2D y_texture;\n" +
                        "uniform sampler2D uv_texture;\n" +
                        "\n" +
                        "void main (void) {\n" +
                        "    float r, g, b, y, u, v;\n" +
                        "    //We had put the Y values of each pixel to the R,G,B components by\n" +
                        "    //GL_LUMINANCE, that's why we're pulling it from the R component,\n" +
                        "    //we could also use G or B\n" +
                        "    y = texture2D(y_texture, v_texCoord).r;\n" +
                        "    y = 1.1643*(y-0.0627);\n" +
                        "    //We had put the U and V values of each pixel to the A and R,G,B\n" +
                        "    //components of the texture respectively using GL_LUMINANCE_ALPHA.\n" +
                        "    //Since U,V bytes are interspread in the texture, this is probably\n" +
                        "    //the fastest way to use them in the shader\n" +
                        "    u = texture2D(uv_texture, v_texCoord).a - 0.5;\n" +
                        "    v = texture2D(uv_texture, v_texCoord).r - 0.5;\n" +
                        "    //The numbers are just YUV to RGB conversion constants\n" +
                        "    r = y + 1.792*v;\n" +
                        "    g = y - 0.213*u - 0.534*v;\n" +
                        "    b = y + 2.114*u;\n" +
                        "    gl_FragColor = vec4(r, g, b, 1.0);\n" +
                        "}";
        // Each failed lookup below returns false before initialized is set, so draw skips
        // rendering and calls init again next time.
        program = ShaderProgram.create(vertexShaderCode, fragmentShaderCode);
        if (program == null) {
            return false;
        }
        positionLoc = program.getAttribLocation("a_position");
        GlUtils.checkGlError("glGetAttribLocation aPosition");
        if (positionLoc == -1) {
            return false;
        }
        texCoordLoc = program.getAttribLocation("a_texCoord");
        GlUtils.checkGlError("glGetAttribLocation aTextureCoord");
        if (texCoordLoc == -1) {
            return false;
        }
        cameraMatrixLoc = program.getUniformLocation("u_cameraMatrix");
        GlUtils.checkGlError("glGetUniformLocation CameraMatrix");
        if (cameraMatrixLoc == -1) {
            return false;
        }
        modelMatrixLoc = program.getUniformLocation("u_modelMatrix");
        GlUtils.checkGlError("glGetUniformLocation ModelMatrix");
        if (modelMatrixLoc == -1) {
            return false;
        }

        stMatrixLoc = program.getUniformLocation("u_stMatrix");
        GlUtils.checkGlError("glGetUniformLocation uSTMatrix");
        if (stMatrixLoc == -1) {
            return false;
        }
        yTextureLoc = program.getUniformLocation("y_texture");
        GlUtils.checkGlError("glGetUniformLocation utexture");
        if (yTextureLoc == -1) {
            return false;
        }
        uvTextureLoc = program.getUniformLocation("uv_texture");
        // 20 floats at 4 bytes each give an 80-byte buffer, direct and native-order so the GL call
        // can read it in place.
        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexCoords).position(0);

        yTextureId = GlTextureFactory.createTexture(GLES20.GL_TEXTURE_2D);
        uvTextureId = GlTextureFactory.createTexture(GLES20.GL_TEXTURE_2D);
        // Set only after every checked location was found and both textures were created.
        initialized = true;
        return true;
    }

    public void release() {
        if (initialized) {
            // Zeroing the ids and clearing initialized means the next draw runs init again and
            // creates fresh textures and a new program.
            if (yTextureId > 0) {
                int[] textures = new int[1];
                textures[0] = yTextureId;
                GLES20.glDeleteTextures(1, textures, 0);
                yTextureId = 0;
            }
            if (uvTextureId > 0) {
                int[] textures = new int[1];
                textures[0] = uvTextureId;
                GLES20.glDeleteTextures(1, textures, 0);
                uvTextureId = 0;
            }
            if (program != null) {
                program.release();
                program = null;
            }
            initialized = false;
        }
    }
}
