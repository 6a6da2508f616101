package media.mask;

import android.opengl.GLES20;

import audio.player.GlFramebuffer;

/**
 * Holds two framebuffers used in turn, so one can be drawn into while the other still holds the
 * previous frame's texture.
 */
public class PingPongBuffer {
    public int index = 0;
    public GlFramebuffer[] buffers = new GlFramebuffer[2];


    /**
     * Creates the RGBA framebuffer at the current index if needed and resizes it on every call. It
     * does not change index.
     */
    public GlFramebuffer acquire(int width, int height) {
        GlFramebuffer framebuffer = buffers[index];
        if (framebuffer == null) {
            framebuffer = new GlFramebuffer(GLES20.GL_RGBA);
            buffers[index] = framebuffer;
        }
        framebuffer.setSize(width, height);
        return framebuffer;
    }

    public void releaseAll() {
        if (buffers[0] != null) {
            buffers[0].release();
        }
        if (buffers[1] != null) {
            buffers[1].release();
        }
        buffers = null;
    }

    // Switches to the other buffer and returns its texture, falling back to the previous one if it was never allocated.
    public int flipTexture() {
        index = 1 - index;
        GlFramebuffer framebuffer = buffers[index];
        return framebuffer != null ? framebuffer.getTextureId() : buffers[1 - index].getTextureId();
    }
}
