/*
 * Wraps a handle to a native clip and passes each getter and setter through to JNI methods that
 * take that handle. The handle is set only by a constructor, and stays 0 when FeatureGate is off
 * or native creation fails. Every public accessor except getNativeClip first checks that the
 * handle is nonzero and that the Sargeras library loads. If either check fails, it returns a fixed
 * fallback (a new empty object, null, false, 0, -1 or an UNKNOWN constant) or does nothing. The
 * public constructors create the native clip, apply its type and then open its media stream, while
 * finalize deletes the native clip and zeroes the handle.
 */
package com.dalveren.sz.solnerix;

import android.graphics.RectF;

import androidx.annotation.Keep;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import app.device3.FeatureGate;
import app.nativelib.NativeLibraryLoader;

@Keep
public class SolneRixClip {
    /**
     * Clip type codes that setType passes to native code and getType returns; getType falls back
     * to UNKNOWN (-1) when there is no native clip.
     */
    public static final int SSP_EDITOR_CLIP_TYPE_AUDIO = 4;
    public static final int SSP_EDITOR_CLIP_TYPE_COMP = 5;
    public static final int SSP_EDITOR_CLIP_TYPE_DUET = 6;
    public static final int SSP_EDITOR_CLIP_TYPE_MEDIA = 0;
    public static final int SSP_EDITOR_CLIP_TYPE_PIP = 3;
    public static final int SSP_EDITOR_CLIP_TYPE_STICKER = 1;
    public static final int SSP_EDITOR_CLIP_TYPE_TEXT = 2;
    public static final int SSP_EDITOR_CLIP_TYPE_UNKNOWN = -1;

    /**
     * Effect type codes returned by getEffectType, which yields UNKNOWN (-1) without a native
     * clip.
     */
    public static final int SSP_EDITOR_EFFECT_TYPE_AE_EFFECT = 1;
    public static final int SSP_EDITOR_EFFECT_TYPE_AE_Template = 0;
    public static final int SSP_EDITOR_EFFECT_TYPE_UNKNOWN = -1;

    /**
     * Render mode codes passed to setRenderMode; apart from DEFAULT (0) they are distinct powers
     * of two, and getRenderMode returns DEFAULT when it cannot ask native code.
     */
    public static final int SSP_EDITOR_RENDER_MODE_DEFAULT = 0;
    public static final int SSP_EDITOR_RENDER_MODE_FILL = 4;
    public static final int SSP_EDITOR_RENDER_MODE_FIT = 2;
    public static final int SSP_EDITOR_RENDER_MODE_FULL = 1;
    public static final int SSP_EDITOR_RENDER_MODE_HEIGHT_FILL = 16;
    public static final int SSP_EDITOR_RENDER_MODE_KEEP_SCALE = 8;
    public static final int SSP_EDITOR_RENDER_MODE_WIDTH_FILL = 32;
    private static final String TAG = "SolneRixClip";
    /**
     * Single rectangle reused by getFrame, so every call returns this same instance and a later
     * call overwrites values a caller still holds; copy it to keep a snapshot.
     */
    private final RectF mRect = new RectF();
    /**
     * Native clip handle; 0 means there is no native clip, and every forwarding method checks for
     * it before touching native code.
     */
    private long mNativeClip = 0;

    /**
     * Adopts an existing native handle, but only when FeatureGate is on; otherwise the handle
     * stays 0 whatever value was passed, and the object behaves as an empty clip.
     */
    private SolneRixClip(long nativeClip) {

        if(!FeatureGate.isEnabled()) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return;
        }

        mNativeClip = nativeClip;
    }

    private native long createNativeClip(String path);

    private native long createNativeCompClip(String folderPath, int mode);

    private native void setNativePreprocessResult(long nativeClip, SolneRixTemplatePreprosessResult result);

    private native void deleteNativeClip(long nativeClip);

    private native int getNativeType(long nativeClip);

    private native void setNativeType(long nativeClip, int type);

    private native long getNativeId(long nativeClip);

    private native String getNativePath(long nativeClip);

    private native void setNativePath(long nativeClip, String path);

    private native SolneRixTimeRange getNativeDisplayRange(long nativeClip);

    private native void setNativeDisplayRange(long nativeClip, SolneRixTimeRange range);

    private native SolneRixTimeRange getNativeClipRange(long nativeClip);

    private native void setNativeClipRange(long nativeClip, SolneRixTimeRange range);

    private native SolneRixTransform getNativeTransform(long nativeClip);

    private native void setNativeTransform(long nativeClip, SolneRixTransform transform);

    private native SolneRixTransform getNativeContentTransform(long nativeClip);

    private native void setNativeContentTransform(long nativeClip, SolneRixTransform transform);

    private native int getNativeRepeat(long nativeClip);

    private native void setNativeRepeat(long nativeClip, int repeat);

    private native SolneRixStickerParameter getNativeStickerParameter(long nativeClip);

    private native void setNativeStickerParameter(long nativeClip, SolneRixStickerParameter sticker);

    private native SolneRixAudioParameter getNativeAudioParameter(long nativeClip);

    private native void setNativeAudioParameter(long nativeClip, SolneRixAudioParameter audioParameter);

    private native int getNativeZOrder(long nativeClip);

    private native void setNativeZOrder(long nativeClip, int zOrder);

    private native boolean getNativeHidden(long nativeClip);

    private native void setNativeHidden(long nativeClip, boolean hidden);

    private native int getNativeRenderMode(long nativeClip);

    private native void setNativeRenderMode(long nativeClip, int renderMode);

    private native SolneRixMediaStream getNativeMediaStream(long nativeClip);

    private native void openNativeMediaStream(long nativeClip);

    private native SolneRixTextParameter getNativeTextParameter(long nativeClip);

    private native void setNativeTextParameter(long nativeClip, SolneRixTextParameter textParameter);

    private native void setNativeRenderSizeInPercent(long nativeClip, SolneRixSizeInPercent renderSizeInPercent);

    private native SolneRixSizeInPercent getNativeRenderSizeInPercent(long nativeClip);

    private native String getNativeTag(long nativeClip);

    private native void setNativeTag(long nativeClip, String tag);

    private native void getNativeRectF(long nativeClip, RectF rectF);

    private native SolneRixClipBoxInfo getNativeBoxInfo(long nativeClip);

    private native boolean getNativeEnableAutoAdd(long nativeClip);

    private native void setNativeEnableAutoAdd(long nativeClip, boolean enableAutoAdd);

    private native int getNativeEffectType(long nativeClip);

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // The handle is zeroed whether or not the native delete ran, so a second call cannot
        // delete the same native clip again.
        if (mNativeClip != 0) {
            if (NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
                deleteNativeClip(mNativeClip);
            }
            mNativeClip = 0;
        }
    }

    /**
     * Returns the native parameter; the fallback is a fresh default object, so changing it does
     * not reach any native clip.
     */
    public SolneRixAudioParameter getAudioParameter() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeAudioParameter(mNativeClip);
        }
        return new SolneRixAudioParameter();
    }

    public SolneRixClipBoxInfo getBoxInfo() {
        // The default object is replaced only when the native call actually runs, so callers never
        // get null from here.
        SolneRixClipBoxInfo boxInfo = new SolneRixClipBoxInfo();
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            boxInfo = getNativeBoxInfo(mNativeClip);
        }
        return boxInfo;
    }

    public long getClipId() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeId(mNativeClip);
        }
        // -1 stands for "no id" when there is no native clip or the library does not load.
        return -1;
    }

    public SolneRixTimeRange getClipRange() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeClipRange(mNativeClip);
        }
        return new SolneRixTimeRange();
    }

    public SolneRixTransform getContentTransform() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeContentTransform(mNativeClip);
        }
        return new SolneRixTransform();
    }

    /**
     * Display range and clip range are stored separately on the native side, each with its own
     * getter and setter pair.
     */
    public SolneRixTimeRange getDisplayRange() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeDisplayRange(mNativeClip);
        }
        return new SolneRixTimeRange();
    }

    public int getEffectType() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeEffectType(mNativeClip);
        }
        return SSP_EDITOR_EFFECT_TYPE_UNKNOWN;
    }

    public boolean getEnableAutoAdd() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeEnableAutoAdd(mNativeClip);
        }
        return false;
    }

    /**
     * Native code fills mRect in place; without a native clip the rectangle keeps whatever it last
     * held, which is all zeros from new RectF() if it was never filled.
     */
    public RectF getFrame() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            getNativeRectF(mNativeClip, mRect);
        }
        return mRect;
    }

    public boolean getHidden() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeHidden(mNativeClip);
        }
        return false;
    }

    /**
     * Unlike the other object getters, this returns null rather than an empty object when there is
     * no native clip, so callers must check for null.
     */
    public SolneRixMediaStream getMediaStream() {
        SolneRixMediaStream mediaStream = null;
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            mediaStream = getNativeMediaStream(mNativeClip);
        }
        return mediaStream;
    }

    /**
     * Returns the raw handle with no library check; it is 0 when construction was gated off or
     * native creation failed.
     */
    public long getNativeClip() {
        return mNativeClip;
    }

    public String getPath() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativePath(mNativeClip);
        }
        // null path means the native clip could not be asked, not that the clip has an empty path.
        return null;
    }

    public int getRenderMode() {
        // The fallback value is used only when the native call is skipped; otherwise the native
        // result is returned directly.
        int renderMode = SSP_EDITOR_RENDER_MODE_DEFAULT;
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeRenderMode(mNativeClip);
        }
        return renderMode;
    }

    public SolneRixSizeInPercent getRenderSizeInPercent() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeRenderSizeInPercent(mNativeClip);
        }
        return new SolneRixSizeInPercent();
    }

    public int getRepeat() {
        // 0 is returned as the repeat count when there is no native clip.
        int repeat = 0;
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeRepeat(mNativeClip);
        }
        return repeat;
    }

    public SolneRixStickerParameter getStickerParameter() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeStickerParameter(mNativeClip);
        }
        return new SolneRixStickerParameter();
    }

    public String getTag() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeTag(mNativeClip);
        }
        return null;
    }

    public SolneRixTextParameter getTextParameter() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeTextParameter(mNativeClip);
        }
        return new SolneRixTextParameter();
    }

    public SolneRixTransform getTransform() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeTransform(mNativeClip);
        }
        return new SolneRixTransform();
    }

    public int getType() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeType(mNativeClip);
        }
        // UNKNOWN here tells a missing native clip apart from any real type code, which are all 0
        // or greater.
        return SSP_EDITOR_CLIP_TYPE_UNKNOWN;
    }

    public int getZOrder() {
        // 0 is the fallback z-order, which cannot be told apart from a real native z-order of 0.
        int zOrder = 0;
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            return getNativeZOrder(mNativeClip);
        }
        return zOrder;
    }

    /**
     * Called by both public constructors after the type is set, and by setPath after the new path
     * is stored, so the stream matches the current path.
     */
    public void openMediaStream() {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            openNativeMediaStream(mNativeClip);
        }
    }

    public void setAudioParameter(SolneRixAudioParameter audioParameter) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeAudioParameter(mNativeClip, audioParameter);
        }
    }

    public void setClipRange(SolneRixTimeRange range) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeClipRange(mNativeClip, range);
        }
    }

    public void setContentTransform(SolneRixTransform transform) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeContentTransform(mNativeClip, transform);
        }
    }

    public void setDisplayRange(SolneRixTimeRange range) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeDisplayRange(mNativeClip, range);
        }
    }

    public void setEnableAutoAdd(boolean enable) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeEnableAutoAdd(mNativeClip, enable);
        }
    }

    public void setHidden(boolean hidden) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeHidden(mNativeClip, hidden);
        }
    }

    /**
     * Storing the path and then reopening the stream must happen in this order; reopening first
     * would open the old path.
     */
    public void setPath(String path) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativePath(mNativeClip, path);
        }
        openMediaStream();
    }

    /**
     * Hands a template preprocess result to the native clip; nothing is kept on the Java side.
     */
    public void setPreprocessResult(SolneRixTemplatePreprosessResult result) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativePreprocessResult(mNativeClip, result);
        }
    }

    /**
     * mode should be one of the SSP_EDITOR_RENDER_MODE_ codes; the value is passed on unchecked.
     */
    public void setRenderMode(int mode) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeRenderMode(mNativeClip, mode);
        }
    }

    public void setRenderSizeInPercent(SolneRixSizeInPercent size) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeRenderSizeInPercent(mNativeClip, size);
        }
    }

    public void setRepeat(int repeat) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeRepeat(mNativeClip, repeat);
        }
    }

    public void setStickerParameter(SolneRixStickerParameter stickerParameter) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeStickerParameter(mNativeClip, stickerParameter);
        }
    }

    public void setTag(String tag) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeTag(mNativeClip, tag);
        }
    }

    public void setTextParameter(SolneRixTextParameter textParameter) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeTextParameter(mNativeClip, textParameter);
        }
    }

    public void setTransform(SolneRixTransform transform) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeTransform(mNativeClip, transform);
        }
    }

    public void setType(int type) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeType(mNativeClip, type);
        }
    }

    public void setZOrder(int zOrder) {
        if (mNativeClip != 0 && NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            setNativeZOrder(mNativeClip, zOrder);
        }
    }

    /**
     * @param path clip's Path
     * @param type clip's Type
     */
    public SolneRixClip(String path, int type) {
        if(!FeatureGate.isEnabled()) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return;
        }

        // createNativeClip may return 0; then the type is not applied and openMediaStream does
        // nothing, leaving an empty clip that answers with fallbacks.
        mNativeClip = createNativeClip(path);

        if (mNativeClip != 0 && FeatureGate.isEnabled()) {
            setNativeType(mNativeClip, type);
        }
        // Runs after the type is applied, so the native clip has its type when its stream is
        // opened.
        openMediaStream();
    }

    /**
     * Builds a composition clip from a folder. Both the gate and
     * SolneRixConfig.getEnableMmcAeEffect() must be on, otherwise mNativeClip stays 0. mode is
     * passed only here; this class has no setter for it.
     */
    public SolneRixClip(String folderPath, int type, int mode) {
        if(!FeatureGate.isEnabled()) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return;
        }

        if (!SolneRixConfig.getEnableMmcAeEffect()) {
            SolneRixLogger.e(TAG, "SolneRixConfig.getEnableMmcAeEffect = false");
            return;
        }

        // A zero result leaves the clip empty, and openMediaStream below then does nothing.
        mNativeClip = createNativeCompClip(folderPath, mode);

        if (mNativeClip != 0) {
            setNativeType(mNativeClip, type);
        }
        openMediaStream();
    }
}
