/*
 * Connects SurfaceHolder callbacks to StaticEglRenderer, each callback first checking that it is
 * on the main thread. A created surface goes to setSurface and size changes go to setViewSize. On
 * destruction, releaseAsync is handed a latch countdown and the callback blocks until that runs.
 * setFrameRate records under rateLock whether the rate is exactly zero before delegating.
 */
package app.render.gl;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.dalveren.sz.videoengine.view.StaticEglRenderer;

import concurrent.ThreadUtils;

import java.util.concurrent.CountDownLatch;

public class ViewSurfaceRenderer extends StaticEglRenderer implements SurfaceHolder.Callback {

    public final Object rateLock = new Object();
    public boolean zeroRate;

    public ViewSurfaceRenderer(String tag) {
        super(tag);
    }

    @Override
    public void setFrameRate(float pFPS) {
        synchronized (rateLock) {
            // Exact comparison: only 0.0f sets the flag, and any other value, negative included,
            // clears it.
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
        setViewSize(width, height);
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        ThreadUtils.ensureMainThread();
        final CountDownLatch completionLatch = new CountDownLatch(1);
        // The callback does not return until releaseAsync invokes the countdown runnable.
        releaseAsync(completionLatch::countDown);
        // Wait for resources to be released.
        ThreadUtils.awaitLatch(completionLatch);
    }
}
