package shader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import ui.utils.GlUtils;
import ui.utils.TextureUnitCounter;

/**
 * The sampler of the filter's source: an external (video) texture, a texture loaded from a bitmap or an
 * image file, or the filter's shared texture. It takes the next texture unit from the shared counter
 * while applied.
 */
public class TextureSampler extends ShaderVariable<Integer> {

    public final boolean external;
    private Bitmap bitmap;
    private String path;
    private int textureId;
    private boolean owned;
    private int unit;

    public TextureSampler(String name, boolean external) {
        super(name, 0);
        this.external = external;
    }

    public TextureSampler(String name, Bitmap bitmap) {
        this(name, false);
        this.bitmap = bitmap;
    }

    public TextureSampler(String name, String path) {
        this(name, false);
        this.path = path;
    }

    @Override
    public int bind(int programId, int frameWidth, int frameHeight, int width, int height, int sampleSize,
                    boolean asyncMode) {
        handle = GLES20.glGetUniformLocation(programId, name);
        Bitmap source = bitmap;
        if (source == null && path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, sampleSize);
            source = BitmapFactory.decodeFile(path, options);
        }
        if (source != null) {
            textureId = GlUtils.loadTexture(source, source != bitmap);
            owned = true;
            return textureId;
        }
        return 0;
    }

    @Override
    public void setTextureId(int textureId) {
        if (!owned) this.textureId = textureId;
    }

    @Override
    public void apply(SurfaceTexture surfaceTexture, long timeUs) {
        unit = TextureUnitCounter.count++;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(handle, unit);
    }

    @Override
    public void disable() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, 0);
        TextureUnitCounter.count--;
    }

    @Override
    public void release() {
        if (owned && textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
        textureId = 0;
        owned = false;
    }
}
