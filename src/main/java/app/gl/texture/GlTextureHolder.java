/*
 * Lazily creates one RGBA framebuffer on the first createTexture call and reuses it afterwards,
 * ignoring later sizes. createTexture leaves it bound so drawing goes into its texture, start
 * unbinds it, and release frees it so the next createTexture builds a new one.
 */
package app.gl.texture;

import android.opengl.GLES20;

import app.render.RenderTarget;
import audio.player.GlFramebuffer;

public class GlTextureHolder implements RenderTarget {

    public GlFramebuffer framebuffer;

    @Override
    public void start() {
        if (framebuffer != null) {
            framebuffer.unbind();
        }
    }

    @Override
    public int createTexture(int width, int height) {
        if (framebuffer == null) {
            framebuffer = new GlFramebuffer(GLES20.GL_RGBA);
            framebuffer.init(width, height);
        }
        framebuffer.bind();
        return framebuffer.getTextureId();
    }

    @Override
    public void release() {
        if (framebuffer != null) {
            framebuffer.release();
            framebuffer = null;
        }
    }
}
