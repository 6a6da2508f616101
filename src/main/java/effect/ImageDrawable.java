package effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Draws a still bitmap over the whole frame as a textured quad, for the whole duration of the
 * texture it is a layer of. flipVertical turns the image upside down; blend draws it with
 * premultiplied-alpha blending over what is below.
 */
public class ImageDrawable extends BaseFilter {

    public final boolean blend;

    public ImageDrawable(Bitmap bitmap, boolean flipVertical, boolean blend) {
        super(null, "uniform mat4 u_cameraMatrix;\n" +
                "attribute vec4 a_position;\n" +
                "attribute vec4 a_texCoord;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main() {\n" +
                "  gl_Position = u_cameraMatrix * a_position;\n" +
                "  v_texCoord = a_texCoord.xy;\n" +
                "}\n", "precision mediump float;\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform sampler2D u_texture;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(u_texture, v_texCoord);\n" +
                "}\n", false);
        this.blend = blend;
        this.flipVertical = flipVertical;
        addAttribute(new shader.CameraMatrixUniform("u_cameraMatrix", false));
        addAttribute(new shader.VertexAttribute("a_texCoord", "a_position", flipVertical, null));
        addAttribute(new shader.TextureSampler("u_texture", bitmap));
    }

    @Override
    public void enableBlend() {
        if (blend) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    @Override
    public void disableBlend() {
        if (blend) {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }
}
