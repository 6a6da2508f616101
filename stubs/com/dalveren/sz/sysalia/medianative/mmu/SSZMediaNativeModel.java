package com.dalveren.sz.sysalia.medianative.mmu;

import java.io.File;

/**
 * Stand-in base of the MMU native detectors: the engine is not loaded on the JVM, so a model path is
 * refused (-1, "model not loaded"; -3 would mean a bad file and make the callers delete it) and the
 * detector stays uninitialised.
 */
public abstract class SSZMediaNativeModel {

    public static final int ERROR_NOT_LOADED = -1;

    protected String modelPath;

    public int setModelPath(String path) {
        modelPath = path;
        return path != null && new File(path).isFile() ? ERROR_NOT_LOADED : -2;
    }

    public boolean isInit() {
        return false;
    }

    public void reset() {
    }

    public void release() {
        modelPath = null;
    }
}
