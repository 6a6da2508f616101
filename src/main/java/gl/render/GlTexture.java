/*
 * Wraps one GL texture id with its target, size and a transform matrix. applyRotation rebuilds the
 * transform from a rotation value, and deleteTexture frees the GL texture name at most once.
 */
package gl.render;

import android.opengl.GLES20;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.math.SSZVector3;

public class GlTexture {
    /**
     * Scratch array shared by all instances, used to pass a single id to glDeleteTextures.
     */
    public static final int[] tempIds = new int[1];

    public final SSZMatrix4 transform;
    public final int target;
    public int textureId;
    public int textureWidth;
    public int textureHeight;
    public int textureDepth;

    public GlTexture(int id, int target) {
        this.textureId = id;
        this.target = target;
        transform = new SSZMatrix4();
    }

    public void applyRotation(int rotation) {
        transform.idt();

        if (rotation != 0) {
            // Rotates the opposite way about Z: e.g. a rotation of 90 rotates by 270, and 0 skips
            // this step; the y flip and adjustOrigin that follow always run.
            transform.rotate(SSZVector3.Z, 360 - rotation);
        }

        transform.scale(1, -1, 1);
        transform.adjustOrigin();
    }

    public void deleteTexture() {
        // Ids of 0 or less are skipped, and the id becomes -1 after deletion, so repeated calls
        // delete the texture only once.
        if (textureId > 0) {
            tempIds[0] = textureId;
            GLES20.glDeleteTextures(1, tempIds, 0);
            textureId = -1;
        }
    }

    public void setDimensions(int width, int height, int depth) {
        this.textureWidth = width;
        this.textureHeight = height;
        this.textureDepth = depth;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public int getTextureDepth() {
        return textureDepth;
    }
}
