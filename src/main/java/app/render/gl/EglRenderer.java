/*
 * Renders frames from a frame producer onto a window surface, using a dedicated handler thread
 * that owns the EGL context. init starts that thread, creates the EGL core on it and queues the
 * surface task. Binding a surface either starts a self-rescheduling draw loop or redraws one idle
 * frame. renderFrame paces frames against a nanosecond schedule and calls drawFrame, which drives
 * the producer with microsecond timestamps and reports progress and completion to the listener.
 * quit and quitAsync put release work at the front of the queue. The handler is guarded by
 * handlerLock, pacing fields by timeLock and size writes by sizeLock.
 */
package app.render.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.Nullable;

import callback.FrameCallback;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;

import concurrent.ThreadUtils;

import egl.EglCore;

import gl.render.GlRenderer;

import color.ClearColor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import engine.FrameProducer;

public class EglRenderer {
    /**
     * Prefixes the render thread name and the already-initialized error message.
     */
    public final String tag;

    /**
     * Guards creating and clearing handler, so posts from other threads never see a half-torn-down
     * thread.
     */
    public final Object handlerLock = new Object();
    /**
     * Guards frameIntervalNanos and lastFrameTime, which setFrameRate writes from callers while
     * renderFrame reads and advances them on the render thread.
     */
    public final Object timeLock = new Object();
    public final Object sizeLock = new Object();

    /**
     * Owned by the renderer: releaseResources releases and clears it. While it is null, drawIdle
     * only clears the surface and renderFrame neither draws nor reschedules.
     */
    @Nullable
    public FrameProducer frameSource;

    /**
     * Created on the render thread by createEglCore and set to null by releaseResources.
     */
    @Nullable
    public EglCore eglCore;
    /**
     * Non-null from init until quit. The SafeHandler fallback also clears it after a failed
     * message, so later posts are dropped.
     */
    @Nullable
    public Handler handler;
    /**
     * A single reused instance, so removeCallbacks in quitAsync can cancel a pending surface bind.
     */
    public final SurfaceTask surfaceTask = new SurfaceTask();
    public FrameCallback frameListener;

    public int width, height;
    public float scale;

    /**
     * lastFrameTime is the earliest System.nanoTime at which the next frame may draw. A
     * frameIntervalNanos of Long.MAX_VALUE means drawing is paused.
     */
    public long lastFrameTime, frameIntervalNanos;
    /**
     * Records whether frameSource.init has run. init resets it so a new producer is initialized on
     * its first draw.
     */
    public boolean initialized = false;
    /**
     * Playback position in microseconds of the next frame to render, matching the 1000000 /
     * frameRate step in drawFrame.
     */
    public long frameTime = 0;
    /**
     * Checked after each drawn frame. When set, any queued drawRunnable is removed, which ends the
     * loop until resume.
     */
    public boolean stopRequested = false;

    public GlRenderer renderParams;

    /**
     * Kept as one instance so removeCallbacks can cancel every queued draw. The check skips
     * drawing after release.
     */
    public Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            if (eglCore == null || eglCore.isReleased()) {
                return;
            }
            renderFrame();
        }
    };
    /**
     * When true, the next successful surface bind starts the draw loop instead of drawing a single
     * idle frame.
     */
    public boolean waitingForSurface = false;

    /**
     * Runs the fallback before rethrowing any exception from a message. In init the fallback
     * clears handler, so the renderer stops accepting posts once its thread has failed.
     */
    public static class SafeHandler extends Handler {
        public final Runnable fallback;

        public SafeHandler(Looper looper, Runnable fallback) {
            super(looper);
            this.fallback = fallback;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                fallback.run();
                throw e;
            }
        }
    }

    public EglRenderer(String tag) {

        this.tag = tag;
    }

    /**
     * Runs on the render thread, so the context is created on the thread that later makes it
     * current. A null config falls back to the default configuration.
     */
    private void createEglCore(EglCore.EglConfig config) {
        if (config == null) {
            eglCore = EglCore.createDefault(EglCore.DEFAULT_SHARED_CONTEXT);
        } else {
            eglCore = EglCore.create(config, EglCore.DEFAULT_SHARED_CONTEXT);
        }
    }

    /**
     * Runs on the render thread ahead of queued work. Releasing and re-making the context current
     * lets the program unbind and the producer and renderer free their GL resources while a
     * context is bound. Only after that is the EGL core destroyed and the latch counted down,
     * which releases the thread waiting in quit.
     */
    private void releaseResources(CountDownLatch latch) {
        if (eglCore != null && !eglCore.isReleased()) {
            eglCore.releaseCurrent();
            eglCore.makeCurrent();
        }

        synchronized (EglCore.GL_LOCK) {
            GLES20.glUseProgram(0);
        }

        if (frameSource != null) {
            frameSource.release(false);
            frameSource = null;
        }

        if (renderParams != null) {
            renderParams.releaseResources();
            renderParams = null;
        }

        if (eglCore != null) {
            eglCore.releaseCurrent();
            eglCore.release();
            eglCore = null;
        }
        latch.countDown();
    }

    /**
     * Drops only the window surface and keeps the EGL core, so a later setSurface can bind a new
     * surface. The runnable then runs on the render thread.
     */
    private void releaseThenRun(Runnable runnable) {
        if (eglCore != null) {
            eglCore.releaseCurrent();
            eglCore.releaseSurface();
        }

        runnable.run();
    }

    public void setSurface(final Surface surface) {
        setSurfaceObject(surface);
    }

    /**
     * Releases the renderer and blocks until its resources are released.
     */
    public void quit() {
        // Returns at once if init never ran or quit already ran. The release is posted at the
        // front of the queue, so it runs before any queued draws, which then find eglCore null and
        // return. The looper quit is posted at the back, so those draws drain first. Resetting
        // frameTime makes a later init start from zero.
        final CountDownLatch latch = new CountDownLatch(1);
        synchronized (handlerLock) {
            if (handler == null) {
                return;
            }
            handler.postAtFrontOfQueue(() -> releaseResources(latch));
            final Looper looper = handler.getLooper();
            handler.post(() -> quitLooper(looper));
            handler = null;
        }
        // Don't accept any more frames or messages to the handler.

        // Wait for resources to be released.
        ThreadUtils.awaitLatch(latch);
        frameTime = 0;
    }


    /**
     * Only sets the flag. The loop stops after the next frame renderFrame actually draws.
     */
    public void requestStop() {
        stopRequested = true;
    }

    /**
     * Clearing the task's surface first makes a surface bind that is already running or queued
     * return early. The render thread stays alive for a later surface. With no handler, the
     * runnable runs at once on the calling thread.
     */
    public void quitAsync(final Runnable runnable) {
        this.surfaceTask.setSurfaceObject(null);
        synchronized (handlerLock) {
            if (handler != null) {
                handler.removeCallbacks(surfaceTask);
                handler.postAtFrontOfQueue(() -> releaseThenRun(runnable));
                return;
            }
        }
        runnable.run();
    }

    public static void quitLooper(final Looper looper) {
        looper.quit();
    }

    /**
     * If there is no handler yet, the surface is only stored. init later posts the same task, so a
     * surface set before init is still bound.
     */
    public final void setSurfaceObject(final Object surface) {
        this.surfaceTask.setSurfaceObject(surface);
        postToHandler(this.surfaceTask);
    }

    /**
     * Set the rendering frame rate. This can be zero to stop rendering, or a positive value which represents frames per second
     *
     * @param pFPS the rate.
     */
    public void setFrameRate(final float pFPS) {
        // For example, 30 fps gives about 1e9 / 30 ≈ 33,333,333 ns. Zero or negative pauses
        // drawing.
        synchronized (timeLock) {

            final long prev = frameIntervalNanos;

            if (pFPS <= 0) {
                // Stop drawing when the framerate is requested as zero.
                frameIntervalNanos = Long.MAX_VALUE;
            } else {
                frameIntervalNanos = (long) (TimeUnit.SECONDS.toNanos(1) / pFPS);
            }

            // Resetting the schedule to now when the interval changes lets the next frame draw
            // immediately instead of waiting out the old interval.
            if (frameIntervalNanos != prev) {
                lastFrameTime = System.nanoTime();
            }
        }
    }

    /**
     * Set the size of our surface and preview window.
     *
     * @param pWidth  the width of the window in pixels.
     * @param pHeight the height of the window in pixels.
     */
    public void setSize(final int pWidth, final int pHeight) {
        synchronized (sizeLock) {
            width = pWidth;
            height = pHeight;
        }
    }

    public void setScale(final float pScale) {
        synchronized (sizeLock) {
            scale = pScale;
        }
    }

    /**
     * Runs on the render thread through drawRunnable. It is drawn immediately for a non-positive
     * interval and skipped while paused. Otherwise it is drawn only once now has reached
     * lastFrameTime.
     */
    public final void renderFrame() {
        final long drawStart = System.nanoTime();

        final boolean shouldDraw;
        synchronized (timeLock) {
            if (frameIntervalNanos == Long.MAX_VALUE) {
                shouldDraw = false;
            } else if (frameIntervalNanos <= 0) {
                shouldDraw = true;
            } else {
                final long nowNanos = System.nanoTime();
                if (nowNanos < lastFrameTime) {
                    // Too early for the next frame; try again later.
                    long nextAvailable = (lastFrameTime - nowNanos) / 1000000L;
                    if (handler != null) {
                        handler.postDelayed(drawRunnable, nextAvailable);
                    }
                    shouldDraw = false;
                } else {
                    // Clamping to now stops a long stall from leaving the schedule far in the
                    // past. Otherwise many later calls would draw back to back to catch up.
                    lastFrameTime += frameIntervalNanos;
                    lastFrameTime = Math.max(lastFrameTime, nowNanos);

                    // We can draw here.
                    shouldDraw = true;
                }
            }
        }

        // With no frame source, nothing is drawn and nothing is rescheduled, so the loop ends
        // here.
        if (shouldDraw && frameSource != null) {
            // Draw.
            final boolean hasFrame = drawFrame(true);

            final long swapBegin = System.nanoTime();

            eglCore.swapBuffers(-1);
            final long drawDuration = System.nanoTime() - drawStart;
            // Schedule the next frame.

            if (hasFrame) {
                // The draw time is subtracted from the interval. With 33.3 ms per frame and a 10
                // ms draw, the next run is posted after about 23 ms, clamped at zero when drawing
                // overran.
                final long waitTimeNanos = frameIntervalNanos - drawDuration;

                final long waitTimeNanosNoNeg = waitTimeNanos >= 0 ? waitTimeNanos : 0;
                if (handler != null) {
                    final long delay = TimeUnit.NANOSECONDS.toMillis(waitTimeNanosNoNeg);
                    handler.postDelayed(drawRunnable, delay);
                }
            } else {
                // The end of the duration was reached. Only a looping config restarts. seekFrame's
                // sync task is posted before drawRunnable on the same handler, so it runs first.
                // Without looping nothing is rescheduled.
                if (renderParams.config.loop) {
                    // Start over from the beginning.
                    frameTime = 0;
                    seekFrame(0);
                    if (handler != null) {
                        handler.postDelayed(drawRunnable, 0);
                    }
                }
            }

            if (stopRequested && handler != null) {
                handler.removeCallbacks(drawRunnable);
            }
        }
    }

    /**
     * drawFrame(false) re-renders the current frame without moving the position. Without a
     * producer the surface is cleared to the config color, or to opaque white when there are no
     * render params either.
     */
    public final void drawIdle() {
        if (frameSource != null) {

            drawFrame(false);

            eglCore.swapBuffers(-1);
        } else if (this.renderParams != null) {
            final ClearColor color = this.renderParams.config.clearColor;
            GLES20.glClearColor(
                    color.red, color.green, color.blue, color.alpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            eglCore.swapBuffers(-1);
        } else {
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            eglCore.swapBuffers(-1);
        }
    }

    /**
     * Example at frameRate 30: the step is 1000000 / 30 = 33333 µs, using integer division, so
     * frameRate must be non-zero. With advance false, the time is backed off one step, which
     * re-renders the last frame and leaves frameTime where it was. Returns false once the next
     * time passes durationUs.
     */
    public final boolean drawFrame(boolean advance) {
        boolean rtn = false;
        if (frameSource != null) {
            // Initialized lazily on the render thread, where the EGL context is current.
            if (!initialized) {
                frameSource.init(renderParams);
                initialized = true;
            }
            final GlRenderer drawRenderParams = this.renderParams;
            long frameIntervalUs = 1000000 /* microsec */ / drawRenderParams.config.frameRate;
            long currentFrameTime = frameTime;
            if (!advance) {
                currentFrameTime -= (1000000 / drawRenderParams.config.frameRate);
            }
            frameSource.onFrame(currentFrameTime, drawRenderParams, null);
            frameSource.onStart(drawRenderParams);
            long newFrameTime = frameIntervalUs + currentFrameTime;
            frameSource.onProgress(newFrameTime, drawRenderParams);
            SSZMediaOutputInfo out = frameSource.renderFrame(currentFrameTime, drawRenderParams);

            //draw to target
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            final ClearColor color = drawRenderParams.config.clearColor;
            GLES20.glClearColor(
                    color.red, color.green, color.blue, color.alpha);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            drawRenderParams.drawOutput(out, width, height);
            long duration = drawRenderParams.config.durationUs;
            // -1 marks the end. The frame just rendered is still shown, but frameTime stops
            // advancing and onComplete fires instead of onProgress.
            if (newFrameTime > duration) {
                newFrameTime = -1;
            }

            if (newFrameTime >= 0) {
                frameTime = newFrameTime;
                if (frameListener != null) {
                    // Integer percent of the duration. For example 999,990 of 1,000,000 µs gives
                    // 99.
                    frameListener.onProgress((int) (newFrameTime * 1.0f / duration * 100.0f));
                }
            } else {
                if (frameListener != null) {
                    frameListener.onComplete();
                }
            }

            rtn = newFrameTime >= 0;
        }

        return rtn;
    }

    /**
     * This can block.
     *
     * @param frameSource   the source to render frames. The renderer accepts ownership of the
     *                      object.
     */
    public void init(@Nullable final FrameProducer frameSource, final GlRenderer renderParams, final FrameCallback frameListener) {

        // Throws if already initialized. runOnThreadAndWait is why init blocks: it returns only
        // once eglCore exists on the new thread. The queued surface task then either binds a
        // surface set earlier and starts drawing, or returns until setSurface supplies one.
        synchronized (handlerLock) {
            if (handler != null) {
                throw new IllegalStateException(tag + "Already initialized");
            }
            stopRequested = false;
            initialized = false;
            this.frameSource = frameSource;
            this.renderParams = renderParams;
            this.frameListener = frameListener;

            setFrameRate(renderParams.config.frameRate);

            final EglCore.EglConfig eglConfig = renderParams.eglConfig;

            final HandlerThread renderThread = new HandlerThread(tag + "EglRenderer");

            renderThread.start();

            this.handler = new SafeHandler(renderThread.getLooper(), new Runnable() {
                @Override
                public void run() {
                    synchronized (handlerLock) {
                        handler = null;
                    }
                }
            });

            ThreadUtils.runOnThreadAndWait(this.handler, () -> createEglCore(eglConfig));

            waitingForSurface = true;
            handler.post(surfaceTask);
        }
    }

    /**
     * Posts are dropped silently when there is no handler.
     */
    public final void postToHandler(final Runnable runnable) {
        synchronized (handlerLock) {
            if (handler != null) {
                handler.post(runnable);
            }
        }
    }

    /**
     * Resumes rendering.
     */
    public void resume() {
        // Drawing restarts at the front of the queue after pending draws are removed, so two draw
        // chains never run at once. Without a live EGL core, the loop instead starts on the next
        // surface bind.
        stopRequested = false;
        if ((eglCore != null) && (!eglCore.isReleased())) {
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.removeCallbacks(drawRunnable);
                    }
                    drawRunnable.run();
                }
            });
        } else {
            waitingForSurface = true;
        }
    }

    /**
     * Seeks the frame source to the given time.
     */
    public void seekFrame(final long timeUs) {
        // Runs on the render thread, so the new position is ordered with draws. Does nothing
        // before init or after quit.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    frameTime = timeUs;
                    frameSource.onTimeSync(timeUs, renderParams);
                }
            });
        }
    }

    /**
     * Both methods are synchronized, so a surface set from another thread can't change during a
     * bind.
     */
    public class SurfaceTask implements Runnable {
        public Object surface;

        public synchronized void setSurfaceObject(final Object pSurface) {
            this.surface = pSurface;
        }

        @Override
        public synchronized void run() {
            // The surface is null after quitAsync or before any setSurface, and the core is
            // unusable after release.
            if (surface == null || eglCore == null || eglCore.isReleased()) {
                return;
            }

            if (surface instanceof Surface) {
                eglCore.setSurface((Surface) surface);
            } else if (surface instanceof SurfaceTexture) {
                eglCore.setSurfaceTexture((SurfaceTexture) surface);
            } else {
                // Only Surface and SurfaceTexture are accepted. Through SafeHandler this exception
                // also clears handler.
                throw new IllegalStateException("Invalid surface: " + surface);
            }

            eglCore.makeCurrent();
            // Makes pixel uploads read rows tightly packed, with no padding to 4-byte boundaries.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

            // The first bind after init or a resume without a core starts the draw loop. Later
            // rebinds only redraw the current frame.
            if (waitingForSurface) {
                waitingForSurface = false;
                drawRunnable.run();
            } else {
                // Draw a frame.
                drawIdle();
            }
        }
    }
}
