package com.dalveren.sz.sysalia.medianative.mmu;

/**
 * Stand-in for the SDK's MMU native manager (the face / head / human segmentation engine is native and
 * not rebuilt). It hands out one stand-in of each native detector; a released one is replaced on the
 * next request, as a freed native handle would be.
 */
public final class SSZMediaMMUNativeManager {

    private static volatile SSZMediaMMUNativeManager instance;

    private SSZMediaNativeHumanSegment nativeHumanSegment;
    private SSZMediaNativeHeadSegment nativeHeadSegment;
    private SSZMediaNativeHumanSegment templateNativeHumanSegment;
    private SSZMediaNativeHeadSegment templateNativeHeadSegment;
    private SSZMediaNativeDetector nativeDetector;
    private SSZMediaNativeFaceChild nativeFaceChild;
    private SSZMediaNativeFaceSwap nativeFaceSwap;
    private SSZMediaNativeFaceDetector nativeFaceDetector;

    public static SSZMediaMMUNativeManager getInstance() {
        if (instance == null) {
            synchronized (SSZMediaMMUNativeManager.class) {
                if (instance == null) {
                    instance = new SSZMediaMMUNativeManager();
                }
            }
        }
        return instance;
    }

    public synchronized SSZMediaNativeHumanSegment getNativeHumanSegment() {
        if (nativeHumanSegment == null) nativeHumanSegment = new SSZMediaNativeHumanSegment();
        return nativeHumanSegment;
    }

    public synchronized SSZMediaNativeHeadSegment getNativeHeadSegment() {
        if (nativeHeadSegment == null) nativeHeadSegment = new SSZMediaNativeHeadSegment();
        return nativeHeadSegment;
    }

    public synchronized SSZMediaNativeHumanSegment getTemplateNativeHumanSegment() {
        if (templateNativeHumanSegment == null) templateNativeHumanSegment = new SSZMediaNativeHumanSegment();
        return templateNativeHumanSegment;
    }

    public synchronized SSZMediaNativeHeadSegment getTemplateNativeHeadSegment() {
        if (templateNativeHeadSegment == null) templateNativeHeadSegment = new SSZMediaNativeHeadSegment();
        return templateNativeHeadSegment;
    }

    public synchronized SSZMediaNativeDetector getNativeDetector() {
        if (nativeDetector == null) nativeDetector = new SSZMediaNativeDetector();
        return nativeDetector;
    }

    public synchronized SSZMediaNativeFaceChild getNativeFaceChild() {
        if (nativeFaceChild == null) nativeFaceChild = new SSZMediaNativeFaceChild();
        return nativeFaceChild;
    }

    public synchronized SSZMediaNativeFaceSwap getNativeFaceSwap() {
        if (nativeFaceSwap == null) nativeFaceSwap = new SSZMediaNativeFaceSwap();
        return nativeFaceSwap;
    }

    public synchronized SSZMediaNativeFaceDetector getNativeFaceDetector() {
        if (nativeFaceDetector == null) nativeFaceDetector = new SSZMediaNativeFaceDetector();
        return nativeFaceDetector;
    }

    public synchronized void releaseHumanSegment() {
        if (nativeHumanSegment != null) nativeHumanSegment.release();
        nativeHumanSegment = null;
    }

    public synchronized void releaseHeadSegment() {
        if (nativeHeadSegment != null) nativeHeadSegment.release();
        nativeHeadSegment = null;
    }

    public synchronized void releaseTemplateHumanSegment() {
        if (templateNativeHumanSegment != null) templateNativeHumanSegment.release();
        templateNativeHumanSegment = null;
    }

    public synchronized void releaseTemplateHeadSegment() {
        if (templateNativeHeadSegment != null) templateNativeHeadSegment.release();
        templateNativeHeadSegment = null;
    }

    public synchronized void releaseDetector() {
        if (nativeDetector != null) nativeDetector.release();
        nativeDetector = null;
    }

    public synchronized void releaseFaceChild() {
        if (nativeFaceChild != null) nativeFaceChild.release();
        nativeFaceChild = null;
    }

    public synchronized void releaseFaceSwap() {
        if (nativeFaceSwap != null) nativeFaceSwap.release();
        nativeFaceSwap = null;
    }

    public synchronized void releaseFaceDetector() {
        if (nativeFaceDetector != null) nativeFaceDetector.release();
        nativeFaceDetector = null;
    }
}
