/*
 * Drives preview rendering into a TextureView on a dedicated GL thread. The manager receives
 * surface-texture callbacks and creates a renderer once a player is set. It then starts a
 * GLRenderThread whose loop, on each pass, takes the shared static monitor to handle exit, pause,
 * queued events, size changes and frame pacing. Outside that lock it sets up the GL context and
 * window surface, then either runs one queued event or draws and swaps one frame. Calls from other
 * threads change the thread's state under the monitor and call notifyAll, which wakes the loop's
 * waits. The thread holds the manager only weakly and ends once the manager is gone.
 */
package preview;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.dalveren.sz.sargeras.SolneRixSession;
import com.dalveren.sz.sargeras.render.SolneRixGLContext;
import com.dalveren.sz.sargeras.utils.SolneRixLogger;
import com.dalveren.sz.solnerix.SolneRixPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PreviewManager implements TextureView.SurfaceTextureListener {
    public SolneRixSession session;
    public SolneRixPlayer player = null;
    public PreviewRenderer renderer = null;
    public TextureView textureView = null;
    public SurfaceTexture surfaceTexture = null;
    public double frameRate = 30.0;
    /**
     * Set by pause() and cleared by resume(), so resume() restarts the thread only after a pause.
     */
    public boolean resumePending = false;
    public GLRenderThread renderThread = null;
    /**
     * Handed to every render thread, so a thread never keeps the manager reachable; once it is
     * cleared, the loop returns.
     */
    public final WeakReference<PreviewManager> selfRef = new WeakReference<>(this);

    public void setTextureView(TextureView texture) {
        textureView = texture;
        // Registers this manager so the surface callbacks below drive thread start, sizing and
        // shutdown.
        textureView.setSurfaceTextureListener(this);
    }

    /**
     * The first non-null player creates the renderer and a fresh render thread; later players are
     * handed to the existing renderer. A null player clears the field but leaves the renderer
     * holding the previous one.
     */
    public void setPlayer(SolneRixPlayer prePlayer) {
        if (player == prePlayer) {
            return;
        }
        player = prePlayer;
        if (renderer == null && player != null) {
            SolneRixLogger.i("SolneRixPreviewManager", "PreviewPlayer not null, create the PreviewGLRenderer");
            renderer = new PreviewRenderer(player);
            if (renderThread != null) {
                // The old thread must fully exit before a new one starts, so two threads never
                // render with the same renderer.
                renderThread.requestExitAndWait();
                renderThread = null;
            }
            startRenderThread();
        } else if (renderer != null && player != null) {
            renderer.setPlayer(player);
        }
    }

    public void setSession(SolneRixSession session) {
        this.session = session;
    }

    /**
     * Without a thread the event is dropped. With one, it later runs on the GL thread with the
     * window surface current, taking the place of one frame.
     */
    public void queueRenderEvent(Runnable runnable) {
        if (renderThread != null) {
            renderThread.queueEvent(runnable);
        }
    }

    public void setFrameRate(double fps) {
        // Non-positive values are ignored, which keeps the later 1000 / frameRate division
        // positive and finite.
        if (fps > 0) {
            frameRate = fps;
        }
    }

    public double getFrameRate() {
        return frameRate;
    }


    public void resume() {
        if (resumePending && renderer != null) {
            startRenderThread();
        }
        resumePending = false;
    }

    /** Starts a render thread, sized at once when the surface is already there. */
    private void startRenderThread() {
        // The thread only renders once it has a positive size; without a surface it waits until
        // onSurfaceTextureAvailable supplies one.
        renderThread = new GLRenderThread(selfRef, frameRate);
        renderThread.start();
        if (surfaceTexture != null && textureView != null) {
            renderThread.setSize(textureView.getWidth(), textureView.getHeight());
        }
    }

    /**
     * Blocks until the thread has exited and run its GL cleanup. The field keeps the ended thread,
     * and resume() replaces it if a renderer exists.
     */
    public void pause() {
        if (renderThread != null) {
            renderThread.requestExitAndWait();
        }
        resumePending = true;
    }

    /**
     * Unlike pause(), the thread stays alive: its loop pauses the player, finishes the GL context,
     * releases the native context and waits.
     */
    public void pauseRendering() {
        if (renderThread != null) {
            renderThread.onPause();
        }
    }

    public void resumeRendering() {
        if (renderThread != null) {
            renderThread.onResume();
        }
    }

    /**
     * Static, so every render thread of every manager shares this one lock and wait target;
     * frameCount likewise sums swaps from all of them.
     */
    public static final ThreadMonitor monitor = new ThreadMonitor();
    public static final AtomicInteger frameCount = new AtomicInteger(0);


    public static class ThreadMonitor {
        /**
         * Private constructor; the static field above holds the one instance created here.
         */
        private ThreadMonitor() {
        }

        /**
         * Called from the thread's finally block, so exited is set on every exit path and
         * requestExitAndWait callers wake.
         */
        public synchronized void onThreadExit(GLRenderThread t) {
            SolneRixLogger.i("SolneRixPreviewManager", "exiting tid=" + t.getId());
            t.exited = true;
            notifyAll();
        }
    }

    public static class GLRenderThread extends Thread {
        /**
         * exitRequested, paused, sizeDirty, width, height and pendingEvents are written by other
         * threads and read by the loop, always while holding the monitor.
         */
        public boolean exitRequested;
        public boolean paused;
        public boolean exited;
        public ArrayList<Runnable> pendingEvents = new ArrayList<>();
        public WeakReference<PreviewManager> managerRef;
        public long frameIntervalMs;
        public boolean sizeDirty = true;
        public int width = 0;
        public int height = 0;
        public SolneRixGLContext glContext;

        public GLRenderThread(WeakReference<PreviewManager> ref, double frameRate) {
            this.managerRef = ref;
            // Truncated integer milliseconds: 30 fps gives 1000 / 30 = 33 ms, 60 fps gives 16 ms.
            // The rate is fixed when the thread is built, so setFrameRate only affects threads
            // started later.
            frameIntervalMs = (long) (1000 / frameRate);
        }

        public void setSize(int w, int h) {
            synchronized (monitor) {
                width = w;
                height = h;
                sizeDirty = true;
                // The render thread cannot be waiting while it runs this, so it only notifies when
                // another thread calls.
                if (Thread.currentThread() != this) {
                    monitor.notifyAll();
                }
            }

        }

        public void queueEvent(Runnable r) {
            // Rejecting null up front lets the loop treat a non-null event as one ready to run.
            if (r == null) {
                throw new IllegalArgumentException("r must not be null");
            } else {
                synchronized (monitor) {
                    pendingEvents.add(r);
                    monitor.notifyAll();
                }
            }
        }

        public void onPause() {
            synchronized (monitor) {
                SolneRixLogger.i("GLThread", "onPause tid=" + getId());
                paused = true;
                monitor.notifyAll();
            }
        }

        public void onResume() {
            synchronized (monitor) {
                SolneRixLogger.i("GLThread", "onResume tid=" + getId());
                paused = false;
                monitor.notifyAll();
            }
        }

        public void requestExitAndWait() {
            SolneRixLogger.i("SolneRixPreviewManager.GLThread", "requestExitAndWait in GLThread start");
            synchronized (monitor) {
                this.exitRequested = true;
                monitor.notifyAll();
                // Returns only once onThreadExit has set exited; an interrupt restores the flag
                // but does not end the wait.
                while (!this.exited) {
                    try {
                        monitor.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            SolneRixLogger.i("SolneRixPreviewManager.GLThread", "requestExitAndWait in GLThread end");
        }

        @Override
        public void run() {
            this.setName("SolneRixPreviewManager.GLThread" + this.getId());
            SolneRixLogger.i("SolneRixPreviewManager.GLThread", "starting tid=" + this.getId());

            try {
                this.renderLoop();
            } catch (InterruptedException e) {
            } finally {
                // Runs even if renderLoop throws, so a thread waiting in requestExitAndWait is
                // always released.
                monitor.onThreadExit(this);
            }
        }

        /**
         * Each pass has two phases: under the monitor it decides whether to exit, wait or proceed;
         * without the lock it makes GL current and does one unit of work. Local copies of paused,
         * width and height let the GL phase run without holding the lock.
         */
        public final void renderLoop() throws InterruptedException {
            try {
                glContext = new SolneRixGLContext();
                EGLContext eglContext;
                boolean sizeChanged = false;
                // Mirror of the shared flag as of the last pass; it starts false, so a thread that
                // begins unpaused triggers no transition.
                boolean paused = false;
                // Zero makes the first pacing check see a huge gap, so the first frame never
                // waits.
                long lastTime = 0;
                // Kept across passes until run; events are taken from the head of the list one at
                // a time, in queue order.
                Runnable event = null;
                int w = 0;
                int h = 0;
                while (true) {
                    synchronized (monitor) {
                        if (exitRequested) {
                            return;
                        }

                        PreviewManager mgr = managerRef.get();
                        if (mgr == null) {
                            return;
                        }

                        boolean needStart = false;
                        if (event == null && !pendingEvents.isEmpty()) {
                            event = pendingEvents.remove(0);
                        }

                        // On a pause change, the player is paused or resumed once, and needStart
                        // skips the frame wait so the change takes effect at once.
                        if (paused != this.paused) {
                            if (this.paused) {
                                mgr.renderer.pausePlayer();
                            } else {
                                mgr.renderer.resumePlayer();
                            }
                            paused = this.paused;
                            needStart = true;
                            SolneRixLogger.i("GLThread", "mPaused is now " + paused + " tid=" + this.getId());
                        }

                        // While paused, GL and native resources are released and the thread sleeps
                        // until a notify, then re-checks everything from the top.
                        if (paused && !exited) {
                            if (glContext.isStarted()) {
                                glContext.finish();
                            }

                            if (mgr.renderer != null) {
                                mgr.renderer.releaseNativeContext();
                            }

                            monitor.wait();
                            continue;
                        }

                        // Copies the requested size under the lock and records the change, so the
                        // GL phase rebuilds the window surface.
                        if (sizeDirty) {
                            w = width;
                            h = height;
                            sizeDirty = false;
                            sizeChanged = true;
                        } else {
                            sizeChanged = false;
                        }

                        // With no usable size yet (no setSize from a surface callback), the loop
                        // waits for a notify instead of drawing.
                        if (w <= 0 || h <= 0 && !exited) {
                            monitor.wait();
                            continue;
                        }
                        // Paces frames by waiting only the rest of the interval: with 33 ms and 10
                        // ms since the last frame, it waits 23 ms. A notify can end the wait
                        // early.
                        if (!sizeChanged && !needStart && !exited) {
                            long currTime = SystemClock.elapsedRealtime();
                            long dt = currTime - lastTime;
                            if (dt < frameIntervalMs) {
                                monitor.wait(frameIntervalMs - dt);
                            }
                        }
                        // A setSize that arrived during the wait sends the loop round again, so
                        // the new size is taken before drawing.
                        if (sizeDirty) {
                            continue;
                        }
                    }
                    // Taken before drawing, so the interval is measured from frame start to frame
                    // start.
                    lastTime = SystemClock.elapsedRealtime();

                    // Re-read outside the lock because the manager may have been collected
                    // meanwhile.
                    PreviewManager mgr = managerRef.get();
                    if (mgr == null || mgr.renderer == null) {
                        break;
                    }
                    try {
                        // Starts GL lazily, including again after a pause finished it. A fresh
                        // context forces sizeChanged, so a window surface is always created before
                        // the first draw.
                        if (!glContext.isStarted()) {
                            eglContext = mgr.renderer.createEglContext();
                            glContext.start(eglContext);
                            sizeChanged = true;
                        }
                    } catch (Exception e) {
                        SolneRixLogger.e("SolneRixPreviewManager.GLThread",
                                "Error initializing GL, exiting thread", e);
                        break;
                    }

                    // A fresh GL start or a new size needs a new window surface
                    if (sizeChanged) {
                        SurfaceTexture surface = mgr.surfaceTexture;
                        if (!glContext.createWindowSurface(surface)) {
                            SolneRixLogger.e("SolneRixPreviewManager.GLThread", "Error createSurface not Success ");
                            break;
                        }

                        // The player gets the same size as the new window surface.
                        mgr.renderer.setRenderSize(w, h);
                    }

                    if (!glContext.makeWindowSurfaceCurrent()) {
                        SolneRixLogger.e("SolneRixPreviewManager.GLThread", "makeCurrentSuccess");
                        break;
                    }

                    // A pass either runs one event or draws one frame, never both.
                    if (event != null) {
                        event.run();
                        event = null;
                    } else {
                        // Framebuffer 0 is the default one, so drawFrame renders into the current
                        // window surface rather than any framebuffer left bound.
                        GLES20.glBindFramebuffer(36160, 0);
                        mgr.renderer.drawFrame();
                        int swapState = glContext.swap();
                        // Counted before the swap result is checked, so a failed swap is also
                        // counted.
                        frameCount.getAndIncrement();
                        // Any swap result other than 12288 ends the loop and runs the cleanup
                        // below.
                        if (swapState != 12288) {
                            SolneRixLogger.e("SolneRixPreviewManager.GLThread", "swap not Success, ret = " + swapState);
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                SolneRixLogger.e("SolneRixPreviewManager.GLThread",
                        "Exception happened in GLThread, exiting thread", ex);
            } finally {
                // Runs on every way out, including the early returns for an exit request or a
                // collected manager: the renderer finishes before the GL context is torn down.
                PreviewManager mgr = managerRef.get();
                if (mgr != null && mgr.renderer != null) {
                    mgr.renderer.finishRendering();
                }
                glContext.finish();
            }
        }
    }

    public int takeFrameCount() {
        // Returns swaps since the previous call and resets to zero: polled once a second, a
        // reading of 30 means about 30 fps. The count is shared by all threads.
        return frameCount.getAndSet(0);
    }

    /**
     * Wakes the render loop, for example to cut a pacing wait short; does nothing when no thread
     * exists.
     */
    public void notifyMonitor() {
        if (renderThread != null) {
            synchronized (monitor) {
                monitor.notifyAll();
            }
        }

    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        SolneRixLogger.i("SolneRixPreviewManager", "onSurfaceTextureAvailable, width: " + width + ", height: " + height);
        surfaceTexture = surface;
        // Restarts rendering when the surface returns after onSurfaceTextureDestroyed cleared the
        // thread while a renderer exists.
        if (renderThread == null && renderer != null) {
            SolneRixLogger.i("SolneRixPreviewManager", "mGLThread init in onSurfaceTextureAvailable");
            renderThread = new GLRenderThread(selfRef, frameRate);
            renderThread.start();
        }
        if (renderThread != null) {
            renderThread.setSize(width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        SolneRixLogger.i("SolneRixPreviewManager", "onSurfaceTextureSizeChanged, width: " + width + "  height: " + height);
        surfaceTexture = surface;
        if (renderThread != null) {
            renderThread.setSize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        SolneRixLogger.i("SolneRixPreviewManager", "onSurfaceTextureDestroyed");
        // The thread draws into this surface, so it must have exited before the surface is
        // released.
        if (renderThread != null) {
            renderThread.requestExitAndWait();
            renderThread = null;
        }
        surfaceTexture.release();
        surfaceTexture = null;
        // Returning false tells the TextureView that the code releases the SurfaceTexture itself,
        // as done above.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}
