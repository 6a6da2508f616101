/*
 * Draws a still image as a textured quad during a time window of a rendered video. The vertex
 * shader multiplies each position by the camera and model matrices and maps texture coordinates
 * through an st matrix. The texture comes from a bitmap, a file path, or neither. draw() builds
 * the GL program the first time playback time falls inside the window and destroys it once time
 * passes the end. Blending treats the texture as premultiplied alpha.
 */
package effect;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.text.TextUtils;

import app.range.MediaRange;
import app.range.RangeBase;
import com.dalveren.sz.math.SSZMatrix4;
import shader.ShaderVariable;

import java.util.concurrent.TimeUnit;

public class BitmapDrawable2 extends BaseFilter {

    /**
     * Window bounds in microseconds, converted from the millisecond constructor arguments; for
     * example, a 1500 ms start becomes 1,500,000 µs, which is the unit draw's time is compared in.
     */
    public final MediaRange frameTimer;


    /**
     * Short form with no bitmap and no model-matrix range, so the texture is loaded from path.
     */
    public BitmapDrawable2(long startTime, long endTime, String path, float[] vecs, int matrix) {
        this(startTime, endTime, null, path, vecs, matrix, null);
    }

    @Override
    public void draw(SurfaceTexture surfaceTexture, long time) {
        // The program is compiled on first use inside the window, so no GL resources exist before
        // the image is first due.
        if (frameTimer.contains(time)) {
            if (!initialized) {
                initProgram();
            }
            super.draw(surfaceTexture, time);
        } else if (time > frameTimer.getEndTime() && initialized) {
            destroy();
        }
    }

    @Override
    public void disableBlend() {
        super.disableBlend();
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void enableBlend() {
        super.enableBlend();
        GLES20.glEnable(GLES20.GL_BLEND);
        // Adds the source color as is and scales the destination by one minus source alpha, which
        // suits textures with premultiplied alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public BitmapDrawable2(long startTime, long endTime, Bitmap bitmap, String path, float[] vecs, int matrix, RangeBase<SSZMatrix4> modelMatrixRangeBase) {
        super(null, "uniform mat4 u_cameraMatrix;\n" +
                "uniform mat4 u_modelMatrix;\n" +
                "uniform mat4 u_stMatrix;\n" +
                "attribute vec4 a_position;\n" +
                "attribute vec4 a_texCoord;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main() {\n" +
                "  gl_Position = u_cameraMatrix * u_modelMatrix * a_position;\n" +
                "  v_texCoord = (u_stMatrix * a_texCoord).xy;\n" +
                "}\n", "precision mediump float;\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform sampler2D u_texture;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(u_texture, v_texCoord);\n" +
                "}\n", false);
        // For example, start 2000 ms and end 5000 ms give a window of 2,000,000 to 5,000,000 µs.
        frameTimer = new MediaRange(TimeUnit.MILLISECONDS.toMicros(startTime),
                TimeUnit.MILLISECONDS.toMicros(endTime));
        addAttribute(new shader.CameraMatrixUniform("u_cameraMatrix", false, matrix));
        ShaderVariable<SSZMatrix4> modelMatrix = new shader.MatrixUniform("u_modelMatrix");
        // The model matrix takes its values from this range, which the shorter constructor passes
        // as null.
        modelMatrix.setRange(modelMatrixRangeBase);
        addAttribute(modelMatrix);
        addAttribute(new shader.MatrixUniform("u_stMatrix", false));
        addAttribute(new shader.VertexAttribute("a_texCoord", "a_position", false, vecs));
        // A bitmap takes priority over a path. With neither, the sampler is added without any
        // image of its own.
        if (bitmap == null && TextUtils.isEmpty(path)) {
            addAttribute(new shader.TextureSampler("u_texture", false));
        } else if (bitmap != null) {
            addAttribute(new shader.TextureSampler("u_texture", bitmap));
        } else {
            addAttribute(new shader.TextureSampler("u_texture", path));
        }
    }


}
