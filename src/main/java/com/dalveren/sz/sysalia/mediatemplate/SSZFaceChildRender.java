/*
 * Wraps a native face-processing engine behind one shared instance with a reference count. Callers
 * get it from getInstance, call use() to take a reference and unUse() to drop it. The last unUse
 * releases native resources and clears the instance, so the next getInstance builds a new one.
 * setModelPath must succeed before release does anything, because it is what sets hasInit. The
 * processing methods pass images and an output info object straight to native code.
 */
package com.dalveren.sz.sysalia.mediatemplate;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.base.SSZMediaMMUImageOutputInfo;

@Keep
public class SSZFaceChildRender {
    private static final int RESULT_FACE_CHILD_SUCCESS = 0;

    private static final String TAG = "SSZFaceChildRender";

    private static int refeCount = 0;

    private static volatile SSZFaceChildRender instance;

    public static SSZFaceChildRender getInstance() {
        if (instance == null) {
            synchronized (SSZFaceChildRender.class) {
                if (instance == null) {
                    // A fresh instance starts with no references. For example, getInstance, use,
                    // use, unUse, unUse takes the count through 0, 1, 2, 1, 0, and only the last
                    // call releases.
                    refeCount = 0;
                    instance = new SSZFaceChildRender();
                }
            }
        }
        return instance;
    }

    /**
     * Not read anywhere in Java here; release resets it to 0.
     */
    private long mNativeContext = 0L;
    private boolean hasInit;

    static {
        // Loaded in this order when the class is initialized, before any native method can run.
        System.loadLibrary("euler");
        System.loadLibrary("SNNEngine");
        System.loadLibrary("mediatemplate");
    }

    private SSZFaceChildRender() {
        nativeSetUp();
    }

    public native void nativeSetUp();

    public void init() {

    }

    public native int nativeSetModelPath(String modelPath);

    public native int nativeFaceChildProcess(Bitmap srcBitmap, int width, int height, int degree, int verticalFlip, SSZMediaMMUImageOutputInfo outputInfo);

    public native void nativeRelease();

    @Override
    public void finalize() throws Throwable {
        try {
            if (hasInit) {
                release();
            }
        } finally {
            super.finalize();
        }
    }

    public void release() {
        if (!hasInit) {
            return;
        }
        nativeRelease();
        mNativeContext = 0;
        hasInit = false;
    }

    public boolean setModelPath(String modelPath) {
        int ret = nativeSetModelPath(modelPath);
        Log.d(TAG, " setModelPath: model path = " + modelPath + " ret = " + ret);
        // Only a native return of 0 marks the engine as initialized. A failed call clears the
        // flag, so a later release does nothing.
        hasInit = ret == 0;
        return ret == 0;
    }

    public boolean unUse() {
        synchronized (SSZFaceChildRender.class) {
            refeCount -= 1;
            // Uses <= 0, so an unUse without a matching use still releases and clears the
            // instance.
            if (refeCount <= 0) {
                release();
                instance = null;
                return true;
            }
        }
        return false;
    }

    public SSZFaceChildRender use() {
        synchronized (SSZFaceChildRender.class) {
            refeCount += 1;
        }
        return this;
    }

    public boolean isInit() {
        return hasInit;
    }

    private native int nativeProcess(byte[] srcBuffer,  int width, int height, int degree, int verticalFlip,  SSZMediaMMUImageOutputInfo outputInfo);
    public void faceChildProcess(byte[] srcBuffer, int width, int height, int degree, int verticalFlip, SSZMediaMMUImageOutputInfo outputInfo) {
        // The native return value is discarded, so this overload reports no outcome.
        nativeProcess(srcBuffer, width, height, degree, verticalFlip, outputInfo);
    }

    public boolean faceChildProcess(Bitmap srcBitmap, int width, int height, int degree, int verticalFlip, SSZMediaMMUImageOutputInfo outputInfo) {
        boolean faceSwapResult = false;
        // A null or recycled bitmap returns false without reaching native code.
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            Log.w(TAG, " faceChildProcess bmp empty");
        } else {
            int ret = nativeFaceChildProcess(srcBitmap, width, height, degree, verticalFlip, outputInfo);
            faceSwapResult = ret == RESULT_FACE_CHILD_SUCCESS;
        }
        return faceSwapResult;
    }

}
