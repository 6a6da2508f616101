package audio.player;

import android.opengl.GLES20;

import java.util.ArrayDeque;

/**
 * Reuses RGBA framebuffers between frames: obtain hands out a free one (or a new one) sized as
 * asked, recycle gives it back, release deletes them all (on the GL thread).
 */
public class GlFramebufferPool {
    private final ArrayDeque<GlFramebuffer> free = new ArrayDeque<>();

    public synchronized GlFramebuffer obtain(int width, int height) {
        GlFramebuffer framebuffer = free.poll();
        if (framebuffer == null) {
            framebuffer = new GlFramebuffer(GLES20.GL_RGBA);
        }
        framebuffer.setSize(width, height);
        return framebuffer;
    }

    public synchronized void recycle(GlFramebuffer framebuffer) {
        if (framebuffer != null) {
            free.push(framebuffer);
        }
    }

    public synchronized void release() {
        for (GlFramebuffer framebuffer : free) {
            framebuffer.release();
        }
        free.clear();
    }
}
