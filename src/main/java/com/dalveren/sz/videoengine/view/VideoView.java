/*
 * Contract for a view that draws video frames from a FrameProducer with a GlRenderer. It takes
 * per-frame render requests and offers seek, pause, resume and release controls.
 */
package com.dalveren.sz.videoengine.view;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import gl.render.GlRenderer;

import callback.FrameCallback;

import engine.FrameProducer;

public interface VideoView {

    /**
     * Callback carrying a Bitmap, passed along with each render request.
     */
    interface VideoViewState{
        void onBitmap(Bitmap bitmap);
    }

    void seekTo(long timeMs);

    void setDataSource(@Nullable FrameProducer frameProducer, GlRenderer glRenderer, FrameCallback frameCallback);

    void renderFrame(long renderTimeNs, int frameIndex, int surfaceClearBlackColor, VideoViewState state, boolean releaseDecodeBitmap,boolean clearDecodeBitmap);

    void pause();

    void release();

    void resume();
}
