package sync;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import audio.player.GlFramebuffer;

/**
 * A render request's framebuffers: acquire hands out one of the asked size whose texture is none
 * of the given textures (those the next draw samples), so a filter never draws into a texture it
 * reads; readTexture / commit give the drawn texture on to the next filter.
 */
public class Lock {
    private final List<GlFramebuffer> framebuffers = new ArrayList<>();

    public GlFramebuffer acquire(int width, int height, int... inUse) {
        GlFramebuffer free = null;
        for (GlFramebuffer framebuffer : framebuffers) {
            if (!contains(inUse, framebuffer.getTextureId())) {
                free = framebuffer;
                break;
            }
        }
        if (free == null) {
            free = new GlFramebuffer(GLES20.GL_RGBA);
            framebuffers.add(free);
        }
        free.setSize(width, height);
        return free;
    }

    public int readTexture(GlFramebuffer framebuffer) {
        return framebuffer.getTextureId();
    }

    public int commit(GlFramebuffer framebuffer) {
        return readTexture(framebuffer);
    }

    public void release() {
        for (GlFramebuffer framebuffer : framebuffers) {
            framebuffer.release();
        }
        framebuffers.clear();
    }

    private static boolean contains(int[] textures, int texture) {
        for (int t : textures) {
            if (t == texture) {
                return true;
            }
        }
        return false;
    }
}
