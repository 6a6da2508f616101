package audio.player;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * GL texture helpers of the media pipeline: makes a texture, and reads a texture's RGBA pixels back through a
 * temporary framebuffer (into a buffer or a bitmap). Needs a current GL context.
 */
public class GlTextureFactory {

    /**
     * A new texture of the given target (GL_TEXTURE_2D or the OES target) with linear filtering and edge clamping.
     */
    public static int createTexture(int target) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(target, ids[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(target, 0);
        return ids[0];
    }

    /**
     * Reads width x height RGBA pixels of the texture into out (from its start).
     */
    public static void readPixels(int textureId, int width, int height, int target, ByteBuffer out) {
        int[] fb = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, target, textureId, 0);
        out.rewind();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, out);
        out.rewind();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fb, 0);
    }

    /**
     * The texture as an ARGB_8888 bitmap, in reuse when it has that size, else in a new one. GL rows run bottom
     * up: with flip the rows are turned so the bitmap stands upright.
     */
    public static Bitmap readBitmap(Bitmap reuse, int textureId, int width, int height, int target, boolean flip) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        readPixels(textureId, width, height, target, buffer);
        if (flip) {
            byte[] row = new byte[width * 4];
            byte[] other = new byte[width * 4];
            for (int top = 0, bottom = height - 1; top < bottom; top++, bottom--) {
                buffer.position(top * width * 4);
                buffer.get(row);
                buffer.position(bottom * width * 4);
                buffer.get(other);
                buffer.position(top * width * 4);
                buffer.put(other);
                buffer.position(bottom * width * 4);
                buffer.put(row);
            }
            buffer.rewind();
        }
        Bitmap bitmap = reuse != null && !reuse.isRecycled() && reuse.getWidth() == width && reuse.getHeight() == height
                ? reuse : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }
}
