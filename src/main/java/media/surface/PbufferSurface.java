/*
 * Offscreen EGL target of a fixed size for the encoder pipeline. create() makes a pbuffer-type
 * EglCore and a pbuffer surface of that size, makeCurrent() binds it, and release() frees the
 * surface and then the context. release reads eglCore without a null check, so it expects a prior
 * successful create.
 */
package media.surface;

import egl.EglCore;
import encoder.EncoderSurface;

public class PbufferSurface implements EncoderSurface {
    public final int width;
    public final int height;
    public final EglCore.EglConfig callback;
    public EglCore eglCore;

    public PbufferSurface(int width, int height, EglCore.EglConfig callback) {
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public boolean setPresentationTime(long presentationTimeUs) {
        // The given time is not forwarded; -1 is passed instead. Returns true whenever a core
        // exists.
        if (eglCore != null) {
            eglCore.setPresentationTime(-1L);
            return true;
        }
        return false;
    }

    @Override
    public boolean create() {
        // A zero or negative width or height returns false without creating anything.
        if (width > 0 && height > 0) {
            eglCore = EglCore.create(callback, EglCore.pbufferType);
            eglCore.createPbufferSurface(width, height);
            return true;
        }
        return false;
    }

    @Override
    public boolean makeCurrent() {
        if (eglCore != null) {
            eglCore.makeCurrent();
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        // The surface is released before the context that owns it.
        eglCore.releaseSurface();
        eglCore.release();
        eglCore = null;
    }
}
