/*
 * Runs native face swapping on byte buffers or bitmaps with a template path, and follows the
 * timeline renderer lifecycle of its superclass. A shared instance comes from getInstance and is
 * counted with use and unUse, though the public constructor also allows separate instances.
 * setModelPath sets hasInit from the native result. release acts only while that flag is set,
 * freeing native state and then the superclass. setTemplatePath stores the path that the
 * processing methods pass to native code.
 */
package com.dalveren.sz.sysalia.mediatemplate;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.base.SSZMediaMMUImageOutputInfo;
import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;

import app.timeline.TimelineRenderer;

@Keep
public class SSZFaceSwapRender extends TimelineRenderer {
    private static final int RESULT_FACE_SWAP_SUCCESS = 0;

    private String templatePath;
    private String modelPath;
    private static final String TAG = "SSZFaceSwapRender";
    /**
     * Shared by all instances and changed only under the class lock.
     */
    private static int refeCount = 0;

    private static volatile SSZFaceSwapRender instance;

    public static SSZFaceSwapRender getInstance() {
        if (instance == null) {
            synchronized (SSZFaceSwapRender.class) {
                if (instance == null) {
                    instance = new SSZFaceSwapRender();
                }
            }
        }
        return instance;
    }

    private long mNativeContext;
    private boolean hasInit;

    static {
        System.loadLibrary("euler");
        System.loadLibrary("SNNEngine");
        System.loadLibrary("EffectCore");
        System.loadLibrary("mediatemplate");
    }

    public SSZFaceSwapRender() {
        nativeSetUp();
    }

    private native void nativeSetUp();

    @Override
    public void init() {
        super.init();

    }

    private native int nativeSetModelPath(String modelPath);

    private native int nativeProcess(String filterPath, byte[] srcBuffer,  int width, int height, int degree, int verticalFlip,  SSZMediaMMUImageOutputInfo outputInfo);

    private native int nativeProcessByBitmap(String filterPath, Bitmap srcBitmap, int width, int height, int degree, int verticalFlip, SSZMediaMMUImageOutputInfo outputInfo);

    private native void nativeRelease();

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

    @Override
    public synchronized void release() {
        if (!hasInit) {
            return;
        }
        nativeRelease();
        hasInit = false;
        // The superclass is released only after native release, and not at all when the model
        // never loaded.
        super.release();
    }

    public boolean setModelPath(String modelPath) {
        this.modelPath = modelPath;
        int ret = nativeSetModelPath(modelPath);
        Log.d(TAG, " setModelPath: model path = " + modelPath + " ret = " + ret);
        // A native return of 0 is the only success; any other value clears hasInit.
        hasInit = ret == 0;
        return ret == 0;
    }

    public boolean unUse() {
        synchronized (SSZFaceSwapRender.class) {
            refeCount -= 1;
            // Only a count of exactly 0 releases. For example, use, use, unUse, unUse goes 1, 2,
            // 1, 0, and the fourth call releases and clears the instance.
            if (refeCount == 0) {
                release();
                instance = null;
                return true;
            }
        }
        return false;
    }

    public SSZFaceSwapRender use() {
        synchronized (SSZFaceSwapRender.class) {
            refeCount += 1;
        }
        return this;
    }

    public boolean isInit() {
        return hasInit;
    }

    @Override
    public void render(float presentationTimeMs, SSZMediaOutputInfo outputInfo) {
        super.render(presentationTimeMs, outputInfo);
    }

    public void faceSwapProcess(byte[] srcBuffer, int width, int height, int degree, int verticalFlip, SSZMediaMMUImageOutputInfo outputInfo) {
        // Without a template path the call returns without invoking native code, and the output
        // info is left as it was.
        if (TextUtils.isEmpty(templatePath)) {
            return;
        }
        nativeProcess(templatePath, srcBuffer, width, height, degree, verticalFlip, outputInfo);
    }

    public boolean faceSwapProcessBitmap(Bitmap srcBitmap, int width, int height, int degree, int verticalFlip, SSZMediaMMUImageOutputInfo outputInfo) {
        boolean faceSwapResult = false;
        // Only the bitmap is checked here. Success means the native call returned 0.
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            int ret = nativeProcessByBitmap(templatePath, srcBitmap, width, height, degree, verticalFlip, outputInfo);
            faceSwapResult = ret == RESULT_FACE_SWAP_SUCCESS;
        }
        return faceSwapResult;
    }


    public void setTemplatePath(String templatePath) {
        // Only stored; it takes effect on the next processing call.
        this.templatePath = templatePath;
    }
}
