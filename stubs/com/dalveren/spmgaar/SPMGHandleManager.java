package com.dalveren.spmgaar;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Stand-in for the MMC beauty SDK's (SPMG) JNI handle manager; the native beauty engine is not
 * rebuilt. Its library is not on the JVM: loadLibrary fails as on a device without it, so the
 * beauty renderer never makes a handle and draws the camera frame without the MMC effects. The
 * handle methods answer as a handle that could not be made (-1) and do nothing.
 */
public class SPMGHandleManager {
    public static final int NO_ENGINE = -1;

    public SPMGHandleManager(Context context) {
    }

    public static void loadLibrary() {
        throw new UnsatisfiedLinkError("the SPMG beauty engine is not available on this device");
    }

    public static void start(int detectMode) {
    }

    public static void setLogCallback(SPMGLogCallback callback) {
    }

    public static void close() {
    }

    public int createHandle() {
        return NO_ENGINE;
    }

    public void setDeviceinfo(String deviceInfo) {
    }

    public void initHandle() {
    }

    public void deinitHandle() {
    }

    public void setCacheSizeLimit(int limit) {
    }

    public void resize(int x, int y, int width, int height) {
    }

    public void resume() {
    }

    public void setGeneralCallback(SPMGGeneralCallback callback) {
    }

    public void beginRecord(int pattern) {
    }

    public void endRecord() {
    }

    public int loadMagic(String path) {
        return NO_ENGINE;
    }

    public int unloadMagic(String path) {
        return NO_ENGINE;
    }

    public int getMagicAbilitys(String path, SPMGAbilitys abilitys) {
        return NO_ENGINE;
    }

    public int enabledMagicAbilitys(String path, SPMGAbilitys abilitys, boolean enabled) {
        return NO_ENGINE;
    }

    public int updateParameter(SPMGParameter[] parameters) {
        return NO_ENGINE;
    }

    public void commitDetectionWithBuffer(ByteBuffer frame, int width, int height, int format, int stride, int mode) {
    }

    public void commitRenderWithTexture(int texture, int width, int height, int format, int rotation) {
    }

    public void doRender(long timeMs) {
    }

    public void SyncDetect() {
    }
}
