/*
 * Wraps an output surface as an EGL window target for encoding or display. create() builds a
 * window-type EglCore and attaches the surface according to its runtime type: a Surface gets a
 * window surface and a SurfaceTexture gets a texture surface. setPresentationTime swaps buffers
 * with a timestamp, makeCurrent binds the context, and release frees the surface and then the
 * context. The field is typed Object and public, so it can hold a SurfaceTexture even though the
 * constructor takes a Surface.
 */
package media.surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.TimeUnit;

import app.log3.MediaLog;
import egl.EglCore;
import encoder.EncoderSurface;

public class WindowSurface implements EncoderSurface {
    public static String TAG = "SSZWindowSurface";
    public Object surface;
    public EglCore eglCore;
    public final EglCore.EglConfig callback;

    public WindowSurface(Surface surface, EglCore.EglConfig callback) {
        this.surface = surface;
        this.callback = callback;
    }

    @Override
    public boolean setPresentationTime(long presentationTimeUs) {
        if (eglCore != null) {
            // EGL takes nanoseconds, so 33,333 µs becomes 33,333,000 ns. The frame is swapped to
            // the encoder's surface with that time.
            return eglCore.swapBuffers(TimeUnit.MICROSECONDS.toNanos(presentationTimeUs));
        }
        return false;
    }

    @Override
    public boolean create() {
        // A null surface fails before any EGL work.
        if (surface == null) {
            return false;
        }
        eglCore = EglCore.create(callback, EglCore.windowType);
        // If the core is null or already has a surface, no surface is attached and create returns
        // false.
        if (surface != null && eglCore != null && !eglCore.hasSurface()) {
            MediaLog.info(TAG, "EglSurfaceCreation run! " + surface);
            if (surface instanceof Surface) {
                eglCore.createWindowSurface((Surface) surface);
            } else if (surface instanceof SurfaceTexture) {
                eglCore.createTextureSurface((SurfaceTexture) surface);
            } else {
                // Any other object type returns false, leaving the new core without a surface.
                return false;
            }
            return true;
        } else {
            return false;
        }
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
        // Expects create to have set eglCore. The surface is released before the context.
        eglCore.releaseSurface();
        eglCore.release();
        eglCore = null;
    }
}
