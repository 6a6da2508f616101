/*
 * Encodes video from an input surface that is drawn to through EGL, and hands the encoded output
 * to the caller buffer by buffer. setup creates and configures the encoder, creates its input
 * surface and wraps it in an EncoderInputSurface. It also replaces a native shared GL context made
 * through SolneRixGLContext, then starts the encoder. For each frame the caller calls makeCurrent,
 * draws, sets the presentation time and swaps buffers. To drain, the caller uses
 * dequeueOutputBuffer, getOutputBuffer and releaseOutputBuffer, and calls signalEndOfInputStream
 * to finish. release stops the codec, releases the surface and deletes the native context.
 */
package com.dalveren.sz.sargeras.mediacodec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dalveren.sz.sargeras.render.SolneRixGLContext;
import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import java.nio.ByteBuffer;

import app.nativelib.NativeLibraryLoader;
import render.EncoderInputSurface;

@Keep
public class SolneRixMediaCodecEncoder {
    private static final String TAG = SolneRixMediaCodecEncoder.class.getSimpleName();

    /**
     * Output dequeue waits up to 10 ms.
     */
    private static final long TIMEOUT_USEC = 10000;
    private static final String ENCODE_EGL_SESSION_KEY = "encode_egl_session_key";
    private MediaCodec mEncoder;
    private EncoderInputSurface mInputSurface;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private ByteBuffer[] mOutputBuffers;
    /**
     * Handle returned by newNativeContext. 0 means no native context is held.
     */
    private long mNativeEglContextAddress = 0;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void makeCurrent() {
        if (mInputSurface != null) {
            mInputSurface.makeCurrent();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean swapBuffers() {
        boolean result = false;
        if (mInputSurface != null) {
            result = mInputSurface.swapBuffers();
        }
        return result;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void setPresentationTime(double timeSeconds) {
        if (mInputSurface != null) {
            // Seconds become nanoseconds, truncated toward zero; for example, 1.5 gives
            // 1500000000.
            mInputSurface.setPresentationTime((long) (timeSeconds * 1e9));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int setup(@NonNull String mimeType, int width, int height, int bitRate, int time, int gopSize) {
        // 创建编码器
        try {
            // A failure here returns -1001, but mEncoder may already hold a codec when later steps
            // fail.
            mEncoder = MediaCodec.createEncoderByType(mimeType);
        } catch (Exception je) {
            return -1001;
        }
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        // 颜色格式
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, time);
        // time is the frame rate, and the I-frame interval is gopSize divided by it, truncated.
        // For example, 60/30 gives 2, 45/30 gives 1 and 20/30 gives 0. A rate of 0 or below uses
        // 1.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, time > 0 ? (int) ((float) gopSize / (float) time) : 1);
        try {
            mEncoder.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            return -1002;
        }
        // The input surface must be created after configure and before start.
        Surface surface = mEncoder.createInputSurface();

        //创建编码 native share context
        if (mNativeEglContextAddress != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            SolneRixLogger.i(TAG, "native egl context exist, delete it");
            SolneRixGLContext.deleteNativeContext(mNativeEglContextAddress, SolneRixGLContext.CONTEXT_BUSINESS_EXPORT);
        }

        if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            mNativeEglContextAddress = SolneRixGLContext.newNativeContext(SolneRixGLContext.CONTEXT_BUSINESS_EXPORT);
        }

        // Failure to create the native context is only logged, and setup continues.
        if (mNativeEglContextAddress == 0) {
            SolneRixLogger.e(TAG, "Create the native share context failed");
        }
        // The wrapper shares the EGL context current on the calling thread, so setup must run on a
        // thread with a context current.
        mInputSurface = new EncoderInputSurface(surface, EGL14.eglGetCurrentContext());
        try {
            mEncoder.start();
        } catch (Exception e) {
            return -1003;
        }

        mOutputBuffers = mEncoder.getOutputBuffers();
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void signalEndOfInputStream() {
        if (mEncoder != null) {
            try {
                mEncoder.signalEndOfInputStream();
            } catch (Throwable tr) {
                SolneRixLogger.e(TAG, "signalEndOfInputStream catch exception: ", tr);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info) {
        int index = -1;
        if (mEncoder != null) {
            try {
                index = mEncoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
            } catch (Throwable tr) {
                SolneRixLogger.e(TAG, "dequeueOutputBuffer catch exception: ", tr);
            }
        }
        return index;
    }

    public ByteBuffer getOutputBuffer(int index) {
        ByteBuffer buffer = null;
        if (mEncoder != null && index >= 0) {
            try {
                // The array is fetched again on each call, so an output-buffers-changed event
                // needs no separate handling.
                mOutputBuffers = mEncoder.getOutputBuffers();
            } catch (Throwable tr) {
                SolneRixLogger.e(TAG, "getOutputBuffer catch exception: ", tr);
            }
            if (mOutputBuffers != null) {
                buffer = mOutputBuffers[index];
            }
        }
        return buffer;
    }

    public void releaseOutputBuffer(int index) {
        if (mEncoder != null) {
            try {
                mEncoder.releaseOutputBuffer(index, false);
            } catch (Throwable tr) {
                SolneRixLogger.e(TAG, "getOutputBuffer catch exception: ", tr);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void release() {
        // Stop and release sit in separate try blocks, so the codec is released even when stop
        // throws.
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (Exception e) {
                SolneRixLogger.i(TAG, "encode release exception: " + e.toString());
            }
            try {
                mEncoder.release();
            } catch (Exception e) {
                SolneRixLogger.i(TAG, "encode release exception: " + e.toString());
            }
            mEncoder = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
        }

        // 销毁创建编码时创建的 native share context
        if (mNativeEglContextAddress != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            SolneRixGLContext.deleteNativeContext(mNativeEglContextAddress, SolneRixGLContext.CONTEXT_BUSINESS_EXPORT);
            mNativeEglContextAddress = 0;
        }
    }
}
