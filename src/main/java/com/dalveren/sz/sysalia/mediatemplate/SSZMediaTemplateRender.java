/*
 * Plays a native template or effect as a timeline renderer. It is configured with a JSON path, an
 * effect type and a size; GL is set up in init, input textures are pushed in, and frames are
 * rendered by timestamp. Duration, canvas size and asset ranges come from native queries that fill
 * reusable objects owned by this class. Both release and finalization call nativeRelease.
 */
package com.dalveren.sz.sysalia.mediatemplate;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;
import com.dalveren.sz.sysalia.base.SSZMediaOutputSpec;
import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;

import app.timeline.TimelineRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Keep
public class SSZMediaTemplateRender extends TimelineRenderer {
    private static int instanceCount = 0;

    static {
        System.loadLibrary("euler");
        System.loadLibrary("SNNEngine");
        System.loadLibrary("EffectCore");
        System.loadLibrary("mediatemplate");
    }

    public SSZMediaTemplateRender() {
        nativeSetup();
    }


    private native void nativeSetup();

    @Override
    public void finalize() throws Throwable {
        try {
            nativeRelease();
        } finally {
            super.finalize();
        }
    }

    private long mNativeContext;

    /**
     * Values accepted by setEffectType.
     */
    public static final int EFFECT_TYPE_TEMPLATE = 0;
    public static final int EFFECT_TYPE_EFFECT = 1;

    private native void nativeSetEffectType(int effectType);

    private native void nativeSetEffectSize(int width, int height);

    private final SSZMediaOutputSpec outputSpec = new SSZMediaOutputSpec();
    private final SSZMediaTimeLineRange timeLineRange = new SSZMediaTimeLineRange();
    private int durationMicroTime;

    @Override
    public int getDurationMicroTime() {
        // 0 also means "not yet computed", so a template of zero length asks native code again on
        // every call.
        if (durationMicroTime != 0) {
            return durationMicroTime;
        }
        nativeGetTotalTimeRange(timeLineRange);
        // Takes the difference of the native range ends and casts it to int. A range from 0 to
        // 15000000 caches 15000000.
        durationMicroTime = (int) (timeLineRange.getTimeLineEnd() - timeLineRange.getTimeLineBegin());
        return durationMicroTime;
    }

    @Override
    public SSZMediaOutputSpec getOutputSpec() {
        // Refills and returns the same spec object each time, so callers holding it see later
        // updates.
        nativeGetCanvasSize(outputSpec);
        return outputSpec;
    }

    @Override
    public ArrayList<SSZMediaTimeLineRange> getTimeLine() {
        // The inherited list is cleared and refilled by native code, so any list this method
        // returned earlier changes too.
        timeLineRanges.clear();
        nativevGetAssetInfo(timeLineRanges);
        return timeLineRanges;
    }

    @Override
    public void init() {
        nativeInitializeGL();
    }

    private String jsonPath = "";
    private String mResPath = "";

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String jsonPath) {
        // Native code receives the path before the field records it.
        nativeSetJsonPath(jsonPath);
        this.jsonPath = jsonPath;
    }

    public String getResPath() {
        return mResPath;
    }

    public void setResPath(String resPath) {
        // Only stored; no native call is made.
        this.mResPath = resPath;
    }

    private native void nativeInitializeGL();

    @Override
    public void updateInputTexture(int inputTexId, int texWidth, int texHeight, int degree, boolean horizontalFlip) {
        nativevUpdateInputTexture(inputTexId, texWidth, texHeight, degree, horizontalFlip);
    }

    @Override
    public void render(float presentationTimeMs, SSZMediaOutputInfo outputInfo) {
        // A timestamp exactly equal to the duration renders nothing.
        if (presentationTimeMs == getDurationMicroTime()) {
            return;
        }
        // The value is treated as microseconds and truncated to milliseconds, so 2500999 becomes
        // 2500. It is then widened to float for the native call.
        nativeRender(TimeUnit.MICROSECONDS.toMillis((long)presentationTimeMs), outputInfo);
    }

    @Override
    public synchronized void release() {
        nativeRelease();
    }

    public void setEffectType(int effectType) {
        nativeSetEffectType(effectType);
    }

    public void setEffectSize(int width, int height) {
        nativeSetEffectSize(width, height);
    }

    private native void nativeSetJsonPath(String jsonPath);

    private native void nativevUpdateInputTexture(int texID, int texWidth, int texHeight, int degree, boolean horizontalFlip);

    private native void nativeRender(float presentationTimeMs, SSZMediaOutputInfo outputInfo);

    private native void nativeGetCanvasSize(SSZMediaOutputSpec outputSpec);

    private native void nativeGetTotalTimeRange(SSZMediaTimeLineRange timeLineRange);

    private native void nativevGetAssetInfo(List<SSZMediaTimeLineRange> timeLineRanges);

    private native void nativeRelease();
}
