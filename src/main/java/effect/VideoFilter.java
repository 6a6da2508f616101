/*
 * Draws a video or an image through one texture on a quad during a time window, creating the
 * program lazily on entry and releasing it after the end. It registers the camera, model and
 * texture-transform matrix uniforms, the texture-coordinate attribute and a sampler, which
 * BaseFilter applies in that order on each draw. The blend hooks are not overridden, so
 * BaseFilter's empty ones apply.
 */
package effect;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.dalveren.sz.math.SSZMatrix4;

import java.util.concurrent.TimeUnit;

import app.range.MediaRange;
import app.range.RangeBase;

import shader.CameraMatrixUniform;
import shader.MatrixUniform;
import shader.TexCoordAttribute;
import shader.TextureSampler;

/**
 * 使用单纹理绘制视频的滤镜
 */
public class VideoFilter extends BaseFilter {
    /**
     * Microseconds, converted from the millisecond constructor arguments.
     */
    public final MediaRange timeRange;

    /**
     * Uses no bitmap and no model-matrix range.
     */
    public VideoFilter(long start, long end, boolean isVideo,
        int fitMode) {
        this(start, end, isVideo, null, null, fitMode);
    }

    /**
     * Nothing is allocated before the window. After the end the resources are freed once, and
     * because release clears initialized, seeking back rebuilds them.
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

    public VideoFilter(long start, long end, boolean isVideo,
        Bitmap bitmap, RangeBase<SSZMatrix4> matrixBase, int fitMode) {
        // isVideo selects the samplerExternalOES shader with its extension line; otherwise a plain
        // sampler2D shader is used.
        super(null,
            // language=GLSL
            "uniform mat4 u_cameraMatrix;\n" + "uniform mat4 u_modelMatrix;\n"
                + "uniform mat4 u_stMatrix;\n" + "attribute vec4 a_position;\n"
                + "attribute vec4 a_texCoord;\n" + "varying vec2 v_texCoord;\n"
                + "void main() {\n"
                + "  gl_Position = u_cameraMatrix * u_modelMatrix * a_position;\n"
                + "  v_texCoord = (u_stMatrix * a_texCoord).xy;\n" + "}\n"
            ,
            // language=GLSL
            isVideo ?
                "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
					+ "varying vec2 v_texCoord;\n"
					+ "uniform samplerExternalOES u_texture;\n" + "void main() {\n"
					+ "  gl_FragColor = texture2D(u_texture, v_texCoord);\n"
					+ "}\n"
                : "precision mediump float;\n" + "varying vec2 v_texCoord;\n"
					+ "uniform sampler2D u_texture;\n" + "void main() {\n"
					+ "  gl_FragColor = texture2D(u_texture, v_texCoord);\n"
					+ "}\n"
            , false
        );
        timeRange = new MediaRange(
            TimeUnit.MILLISECONDS.toMicros(start),
            TimeUnit.MILLISECONDS.toMicros(end)
        );

        addAttribute(
            new CameraMatrixUniform("u_cameraMatrix", false)
        );
        MatrixUniform matrixAttribute =
            new MatrixUniform("u_modelMatrix");
        matrixAttribute.setRange(matrixBase);
        addAttribute(matrixAttribute);
        addAttribute(new MatrixUniform("u_stMatrix", isVideo));
        addAttribute(
            new TexCoordAttribute(
                "a_texCoord", "a_position", isVideo, fitMode
            )
        );
        // Video uses an external sampler. An image uses the bitmap when one is given; otherwise
        // the sampler is made without one.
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
}
