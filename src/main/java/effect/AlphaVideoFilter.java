/*
 * Draws a video or image whose frames hold colour in the left half and a mask in the right half,
 * and uses the mask's red channel as the output alpha, only during a set time window. The
 * constructor builds the shaders and registers the matrix uniforms, the quad attribute and the
 * sampler, and BaseFilter applies them in that order on each draw. The GL program is created
 * lazily when time enters the window and is freed once time passes the end.
 */
package effect;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.TimeUnit;

import app.range.MediaRange;
import app.range.RangeBase;

import shader.CameraMatrixUniform;
import shader.MatrixUniform;
import shader.ShaderVariable;
import shader.TextureSampler;

/**
 * 绘制左右分屏视频的滤镜：左半为 RGB，右半的 R 通道作为 Alpha
 */
public class AlphaVideoFilter extends BaseFilter {
    /**
     * Window in microseconds, converted from the millisecond constructor arguments.
     */
    public final MediaRange timeRange;

    /**
     * Uses no bitmap and no model-matrix range. enableAlphaChannel is passed as isVideo, so it
     * picks the external-texture shader and sampler.
     */
    public AlphaVideoFilter(long start, long end, boolean enableAlphaChannel,
        int fitMode) {
        this(start, end, enableAlphaChannel, null, fitMode, null);
    }

    /**
     * Nothing is allocated before the window. After the end the resources are freed once, and
     * because release clears initialized, seeking back into the window rebuilds them.
     */
    @Override public void draw(SurfaceTexture tex, long frameTimeUs) {
        if (timeRange.contains(frameTimeUs)) {
            if (!initialized) {
                initProgram();
            }
            super.draw(tex, frameTimeUs);
        } else if (frameTimeUs > timeRange.getEndTime()) {
            if (initialized) {
                release();
            }
        }
    }

    /**
     * Source colour is added unscaled and the destination is scaled by one minus the source alpha,
     * so a mask value of 0 leaves the background as it is.
     */
    @Override public void enableBlend() {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override public void disableBlend() {
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * The vertex shader shifts the raw u by 0.5 before the st transform. With the quad's u running
     * from 0 to 0.5, the fragment shader therefore reads the mask from the matching point in the
     * right half.
     */
    public AlphaVideoFilter(long start, long end, boolean isVideo,
        Bitmap bitmap, int fitMode, RangeBase<SSZMatrix4> matrixBase) {
        super(null,
            // language=GLSL
            "uniform mat4 u_cameraMatrix;\n" + "uniform mat4 u_modelMatrix;\n"
                + "uniform mat4 u_stMatrix;\n" + "attribute vec4 a_position;\n"
                + "attribute vec4 a_texCoord;\n" + "varying vec2 v_texCoord;\n"
                + "varying vec2 v_texCoordAlpha;\n" + "void main() {\n"
                + "gl_Position = u_cameraMatrix * u_modelMatrix * a_position;\n"
                + " v_texCoord = (u_stMatrix * a_texCoord).xy;\n"
                + " vec4 alpha_texCoord = vec4(a_texCoord.x + 0.5, a_texCoord.y,a_texCoord.z,a_texCoord.w);\n"
                + " v_texCoordAlpha = (u_stMatrix * alpha_texCoord).xy;\n"
                + " }\n"
            ,
            // language=GLSL
            isVideo ?
                " #extension GL_OES_EGL_image_external : require\n"
                    + " precision mediump float;\n" + " varying vec2 v_texCoord;\n"
                    + " varying vec2 v_texCoordAlpha;\n"
					+ " uniform samplerExternalOES u_texture;\n"
					+ " void main(){\n"
					+ "  vec4 alpha = texture2D(u_texture,v_texCoordAlpha);\n"
					+ "  vec4 rgb = texture2D(u_texture, v_texCoord);\n"
					+ "  rgb.a = alpha.r;\n"
					+ "  gl_FragColor = rgb;\n"
					+ " }"
                : " precision mediump float;\n" + " varying vec2 v_texCoord;\n"
					+ " varying vec2 v_texCoordAlpha;\n" + " uniform sampler2D u_texture;\n"
					+ " void main(){\n" + " vec4 alpha = texture2D(u_texture,v_texCoordAlpha);\n"
					+ " vec4 rgb = texture2D(u_texture, v_texCoord);\n"
					+ " rgb.a = alpha.r;\n" + " gl_FragColor = rgb;\n" + " }"
            , false
        );
        timeRange = new MediaRange(
            TimeUnit.MILLISECONDS.toMicros(start),
            TimeUnit.MILLISECONDS.toMicros(end)
        );
        addAttribute(new CameraMatrixUniform("u_cameraMatrix", false));
        MatrixUniform matrixAttribute = new MatrixUniform("u_modelMatrix");
        matrixAttribute.setRange(matrixBase);
        addAttribute(matrixAttribute);
        addAttribute(new MatrixUniform("u_stMatrix", isVideo));
        addAttribute(
            new AlphaFitQuadAttribute("a_texCoord", "a_position", isVideo,
                fitMode)
        );
        // Video uses an external sampler; otherwise the bitmap, when one is given, backs the
        // texture.
        if (isVideo) {
            addAttribute(new TextureSampler("u_texture", isVideo));
        } else {
            if (bitmap != null) {
                addAttribute(new TextureSampler("u_texture", bitmap));
            } else {
                addAttribute(new TextureSampler("u_texture", false));
            }
        }
    }

    /**
     * Quad of interleaved x, y, z, u, v values (20 bytes per vertex) in strip order bottom-left,
     * bottom-right, top-left, top-right, sized in pixels to the aspect of half the frame.
     */
    public static class AlphaFitQuadAttribute
        extends ShaderVariable<FloatBuffer> {
        public float[] fullVertices = {
            // @formatter:off
            -1.f, -1.f, 0, 0.f, 0.f, // bottom left
            1.f, -1.f, 0, 0.5f, 0.f, // bottom right
            -1.f, 1.f, 0, 0.f, 1.f, // top left
            1.f, 1.f, 0, 0.5f, 1.f, // top right
            // @formatter:on
        };

        /**
         * Same quad as fullVertices with v flipped. bind writes the positions into whichever array
         * it picks, so that array is modified in place.
         */
        public float[] alphaVertices = {
            // @formatter:off
            -1.f, -1.f, 0, 0.f, 1.f, // bottom left
            1.f, -1.f, 0, 0.5f, 1.f, // bottom right
            -1.f, 1.f, 0, 0.f, 0.f, // top left
            1.f, 1.f, 0, 0.5f, 0.f, // top right

            // @formatter:on
        };
        public String positionName;
        public int positionHandle;
        public boolean alphaEnabled;
        public int fitMode;

        public AlphaFitQuadAttribute(String name, String positionName,
            boolean alphaEnabled, int fitMode) {
            super(name, null);
            this.positionName = positionName;
            this.alphaEnabled = alphaEnabled;
            this.fitMode = fitMode;
        }

        @Override public void disable() {
            GLES20.glDisableVertexAttribArray(handle);
            GLES20.glDisableVertexAttribArray(positionHandle);
        }

        @Override
        public int bind(int programId, int frameWidth, int frameHeight,
            int width, int height, int sampleSize, boolean asyncMode) {
            handle = GLES20.glGetAttribLocation(programId, name);
            positionHandle =
                GLES20.glGetAttribLocation(programId, positionName);
            float[] coord;
            // alphaEnabled receives isVideo from the filter, so images get the flipped
            // coordinates.
            if (alphaEnabled) {
                coord = fullVertices;
            } else {
                coord = alphaVertices;
            }
            float widthHeightRatio;
            int w = frameWidth;
            int h = frameHeight;
            // 画面只占源宽度的一半，另一半为 alpha
            if (fitMode == 0) {
                float r = 1.f * w / 2 / h;
                float rView = 1.f * width / height;
                if (rView > r) {
                    widthHeightRatio = 1.f * r;
                    width = (int) (widthHeightRatio * height);
                } else {
                    widthHeightRatio = 1.f * r;
                    height = (int) (width / widthHeightRatio);
                }
            } else if (fitMode == 2) {
                float r = 1.f * w / 2 / h;
                float rView = 1.f * width / height;
                if (rView > r) {
                    widthHeightRatio = 1.f * r;
                    height = (int) (width / widthHeightRatio);
                } else {
                    widthHeightRatio = 1.f * r;
                    width = (int) (widthHeightRatio * height);
                }
            }
            // Offsets 0, 5, 10, 15 hold each vertex's x and 1, 6, 11, 16 hold each y. width / 2 is
            // integer division, so a width of 1081 gives ±540.
            coord[0] = coord[10] = (float) -(width / 2);
            coord[5] = coord[15] = (float) (width / 2);
            coord[1] = coord[6] = (float) -(height / 2);
            coord[11] = coord[16] = (float) (height / 2);
            value =
                ByteBuffer.allocateDirect(coord.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            value.put(coord).position(0);
            // Returning 0 tells BaseFilter that no texture comes from this variable.
            return 0;
        }

        @Override public void apply(SurfaceTexture surfaceTexture, long time) {
            value.position(0);
            GLES20.glVertexAttribPointer(
                positionHandle, 3, GLES20.GL_FLOAT,
                false, 20, value
            );
            GLES20.glEnableVertexAttribArray(positionHandle);
            // Both pointers read the same buffer from its current position with a 20-byte stride,
            // so position 3 makes the texture pointer start at the first u.
            value.position(3);
            GLES20.glVertexAttribPointer(
                handle, 2, GLES20.GL_FLOAT,
                false, 20, value
            );
            GLES20.glEnableVertexAttribArray(handle);
        }
    }
}
