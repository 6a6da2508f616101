/*
 * Facade over SSPSulfurasInternal for image work: convert, compress, crop, fill, scale and read
 * image info. Logging setup is static and goes straight to SSPSulfurasLogger. The image operations
 * need an instance on which init has been called. Until then, each one returns null without doing
 * any work.
 */
package com.sz.shopee.sspsulfuras;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.sz.shopee.sulfuras.SSPSulfurasInternal;
import com.sz.shopee.sulfuras.utils.SSPSulfurasLogger;

import nativelib.LibraryChecker;

@Keep
public class SSPSulfuras {
    public static final String TAG = "SSPSulfuras";

    /**
     * Stays null until init runs. Every image method checks it, and that check is the only thing
     * that decides between delegating and returning null.
     */
    private SSPSulfurasInternal sulfurasInternal;

    public static void registerLogCallback(int level, SSPSulfurasLogCallbackListener listener, Object customData) {
        SSPSulfurasLogger.registerLogCallback(level, listener, customData);
    }

    public static void setConsoleLogLevel(int level) {
        SSPSulfurasLogger.setConsoleLogLevel(level);
    }

    /**
     * Logs through SSPSulfurasLogger when LibraryChecker reports the library as not loaded.
     * Calling it again replaces the handle with a new one.
     */
    public void init() {
        // the handle is created even when the library check fails
        if (!LibraryChecker.isLoaded()) {
            SSPSulfurasLogger.e(TAG, "init failed");
        }
        sulfurasInternal = new SSPSulfurasInternal();
    }

    /**
     * Leaves the handle in place, so image calls made after release still delegate as before.
     */
    public void release() {
    }

    @Nullable
    public SSPSulfurasImageResult convertBitmap(SSPSulfurasConvertInfo info) {
        // A non-null handle hands the request on unchanged, and any null comes from
        // SSPSulfurasInternal. A missing handle also gives null, so callers cannot tell a skipped
        // init from a failed operation.
        if (null != sulfurasInternal) {
            return sulfurasInternal.convertImage(info);
        }
        return null;
    }

    @Nullable
    public SSPSulfurasImageResult compressBitmap(SSPSulfurasCompressInfo info) {
        if (null != sulfurasInternal) {
            return sulfurasInternal.compressImage(info);
        }
        return null;
    }

    @Nullable
    public SSPSulfurasImageResult cropBitmap(SSPSulfurasCropInfo info) {
        if (null != sulfurasInternal) {
            return sulfurasInternal.cropBitmap(info);
        }
        return null;
    }

    @Nullable
    public SSPSulfurasImageResult fillBitmap(SSPSulfurasFillInfo info) {
        if (null != sulfurasInternal) {
            return sulfurasInternal.fillBitmap(info);
        }
        return null;
    }

    public SSPSulfurasImageResult scaleBitmap(SSPSulfurasScaleInfo info) {
        if (null != sulfurasInternal) {
            return sulfurasInternal.scaleBitmap(info);
        }
        return null;
    }

    public SSPSulfurasImageResult getImageInfo(String imagePath) {
        if (null != sulfurasInternal) {
            return sulfurasInternal.getImageInfo(imagePath);
        }
        return null;
    }
}
