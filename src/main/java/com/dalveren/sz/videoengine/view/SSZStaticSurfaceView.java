/*
 * SurfaceView that draws frames through a ViewSurfaceRenderer, which is registered as a second
 * holder callback next to the view itself. Frames requested before the first surfaceChanged are
 * stored as tasks under the view's lock and replayed in order once the surface reports a size;
 * later frames go straight to the renderer. Layout passes the width-to-height ratio to the
 * renderer, and measuring uses desiredWidth and desiredHeight through SSZRenderLayoutMeasure.
 * Seek, pause, resume and release are passed through to the renderer.
 */
package com.dalveren.sz.videoengine.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import app.render.gl.ViewSurfaceRenderer;

import app.log3.MediaLog;

import concurrent.ThreadUtils;

import gl.render.GlRenderer;

import callback.FrameCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import engine.FrameProducer;

public class SSZStaticSurfaceView extends SurfaceView implements SurfaceHolder.Callback, VideoView {

    public final String resourceName;
    public final SSZRenderLayoutMeasure layoutMeasure = new SSZRenderLayoutMeasure();
    public int desiredWidth;
    public int desiredHeight;
    public final ViewSurfaceRenderer renderer;
    public int surfaceWidth;
    public int surfaceHeight;
    public List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Guarded by the instance lock together with pendingTasks. It is set on the first
     * surfaceChanged and not cleared on surfaceDestroyed, so frames keep going straight to the
     * renderer after that.
     */
    public boolean surfaceReady = false;

    public SSZStaticSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The name comes from the view id and is empty when the id has no resource entry; the
        // renderer is built with it.
        resourceName = getResourceName();
        renderer = new ViewSurfaceRenderer(resourceName);
        getHolder().addCallback(this);
        getHolder().addCallback(renderer);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MediaLog.d("SSZStaticSurfaceView","surfaceCreated");
        ThreadUtils.ensureMainThread();
        surfaceHeight = 0;
        surfaceWidth = 0;
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, int format, int width, int height) {
        MediaLog.d("SSZStaticSurfaceView","surfaceChanged: holder != null? " + (holder != null) + " format = " + format + " width = " + width + " height = " + height);
        synchronized (this) {
            surfaceReady = true;
            // Tasks are taken from the front of the list, so frames reach the renderer in the
            // order they were requested.
            while (pendingTasks.size() > 0) {
                Runnable runnable = pendingTasks.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MediaLog.d("SSZStaticSurfaceView","surfaceDestroyed");
    }

    @Override
    public void renderFrame(final long renderTimeNs, final int frameIndex, final int surfaceClearBlackColor, final VideoViewState state,
                            final boolean releaseDecodeBitmap,final boolean clearDecodeBitmap) {
        synchronized (this) {
            // Checked under the same lock that surfaceChanged holds while draining, so no frame
            // can be added to the list after draining has finished and be left behind.
            if (surfaceReady) {
                renderer.queueFrame(renderTimeNs, frameIndex, surfaceClearBlackColor, state, releaseDecodeBitmap, clearDecodeBitmap);
            } else {
                pendingTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        renderer.queueFrame(renderTimeNs, frameIndex, surfaceClearBlackColor, state, releaseDecodeBitmap,clearDecodeBitmap);
                    }
                });
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ThreadUtils.ensureMainThread();
        // The scale is width over height; for example, a 1080 by 1920 layout gives 0.5625.
        renderer.setScale((float) (right - left) / (float) (bottom - top));
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        ThreadUtils.ensureMainThread();
        // The measured size is derived from the parent's specs and the desired video size.
        Point size = layoutMeasure.measure(widthSpec, heightSpec, this.desiredWidth, this.desiredHeight);
        this.setMeasuredDimension(size.x, size.y);
    }

    private String getResourceName() {
        try {
            return getResources().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    @Override
    public void seekTo(long timeMs) {
        // Milliseconds are converted to microseconds; for example, 1500 ms becomes 1500000.
        renderer.updateFrameTimestamp(TimeUnit.MILLISECONDS.toMicros(timeMs));
    }

    @Override
    public void setDataSource(@Nullable FrameProducer frameProducer, GlRenderer glRenderer,final FrameCallback frameCallback) {
        renderer.initialize(frameProducer,glRenderer,frameCallback);
    }

    @Override
    public void pause() {
        // Pausing only drops renders that have not yet run; resume then requests a new render.
        renderer.clearPendingRender();
    }

    @Override
    public void release() {
        renderer.release();
    }

    @Override
    public void resume() {
        renderer.requestRender();
    }

    public void setFpsReduction(float fps) {
        renderer.setFrameRate(fps);
    }
}
