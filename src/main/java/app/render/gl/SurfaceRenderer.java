/*
 * Connects EglRenderer to SurfaceHolder callbacks, each of which first checks that it is on the
 * main thread. A created holder's Surface goes to the render thread, size changes update the
 * output size, and destruction releases the window surface through quitAsync. setFrameRate records
 * under rateLock whether the rate is exactly zero before delegating.
 */
package app.render.gl;

import android.view.Surface;
import android.view.SurfaceHolder;

import concurrent.ThreadUtils;

import java.util.concurrent.CountDownLatch;

public class SurfaceRenderer extends EglRenderer implements SurfaceHolder.Callback {

    public final Object rateLock = new Object();
    public boolean zeroRate;

    public SurfaceRenderer(String tag) {
        super(tag);
    }

    @Override
    public void setFrameRate(float pFPS) {
        synchronized (rateLock) {
            // Only exactly 0.0f sets the flag. Negative rates also pause drawing but leave it
            // false.
            this.zeroRate = pFPS == 0.0f;
        }
        super.setFrameRate(pFPS);
    }

    /**
     * The surface was created.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        ThreadUtils.ensureMainThread();
        Surface surface = holder.getSurface();
        setSurface(surface);
    }

    /**
     * The surface changed size.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        ThreadUtils.ensureMainThread();
        setSize(width, height);
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        ThreadUtils.ensureMainThread();
        final CountDownLatch completionLatch = new CountDownLatch(1);
        // Blocks the main thread until the render thread has released the EGL surface, or until
        // quitAsync runs the countdown directly when there is no handler.
        quitAsync(completionLatch::countDown);
        // Wait for resources to be released.
        ThreadUtils.awaitLatch(completionLatch);
    }
}
