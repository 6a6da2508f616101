package audio.player;

import android.opengl.GLES20;

/**
 * An offscreen GL framebuffer with one colour texture of the given format, sized by setSize/init/create and
 * (re)allocated on first bind or prepare.
 */
public class GlFramebuffer {

    private final int format;
    private int framebufferId;
    private int textureId;
    private int width;
    private int height;
    private boolean allocated;

    public GlFramebuffer(int format) {
        this.format = format;
    }

    public int getHeight() {
        return height;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public void setSize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            allocated = false;
        }
    }

    public void init(int width, int height) {
        setSize(width, height);
        prepare(false);
    }

    public void create(int width, int height) {
        init(width, height);
    }

    /**
     * Makes the texture and framebuffer for the current size; with bindAfter the framebuffer stays bound.
     */
    public void prepare(boolean bindAfter) {
        if (!allocated) {
            if (textureId == 0) {
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                textureId = ids[0];
                GLES20.glGenFramebuffers(1, ids, 0);
                framebufferId = ids[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            allocated = true;
        }
        if (bindAfter) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
            GLES20.glViewport(0, 0, width, height);
        }
    }

    public void bind() {
        bind(true);
    }

    /**
     * Binds the framebuffer and sets the viewport to its size; with clear the colour buffer is cleared too.
     */
    public void bind(boolean clear) {
        prepare(true);
        if (clear) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void release() {
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = 0;
        }
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        allocated = false;
    }
}
