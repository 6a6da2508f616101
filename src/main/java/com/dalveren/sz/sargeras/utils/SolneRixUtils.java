/*
 * Static utilities built around one process-wide application context, which is set by initialize
 * or found lazily by reflection and is used to report screen size. Further helpers check whether a
 * file exists, test a bitmap for blackness, and clear an image cache. The last two load the
 * "Sargeras" native library first and return quietly, after logging, if it fails.
 */
package com.dalveren.sz.sargeras.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import app.nativelib.NativeLibraryLoader;

@Keep
public class SolneRixUtils {
    private static final String TAG = SolneRixUtils.class.getSimpleName();
    private static Context sAppContext;

    private static native void cleanupNativeImageCache();

    /**
     * @brief Initialize the SDK，use application context
     */
    public static void initialize(@NonNull Context context) {
        // Keeps the application context rather than the one passed in, so no Activity is retained
        // by this static field.
        sAppContext = context.getApplicationContext();
    }

    public static boolean fileIsExists(String path) {
        File f = new File(path);
        return f.exists();
    }

    /**
     * When initialize was never called, this reads the current Application through
     * ActivityThread.currentApplication by reflection. On failure it logs and returns null, and
     * later calls try again because the field stays null.
     */
    public static Context getApplicationContext() {
        if (sAppContext == null) {
            Class activityThreadClass;
            try {
                activityThreadClass = Class.forName("android.app.ActivityThread");
                Method method = activityThreadClass.getDeclaredMethod("currentApplication");
                sAppContext = (Context) method.invoke(null);
            } catch (Exception e) {
                SolneRixLogger.e(TAG, "can not get Application Context by reflection! e = ", e);
            }
        }
        return sAppContext;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm =
                SolneRixUtils.getApplicationContext().getResources().getDisplayMetrics();
        // Dividing by scaledDensity gives a size in font-scaled units: 1080 px at a scaled density
        // of 3.0 gives 360. A context must be available, from initialize or from reflection.
        return (int) (dm.widthPixels / dm.scaledDensity);
    }

    public static int getScreenHeight() {
        DisplayMetrics dm =
                SolneRixUtils.getApplicationContext().getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.scaledDensity);
    }

    public static boolean isPureBlackImage(Bitmap bmp, int nThreshold) {
        // Only ARGB_8888 matches the 4 bytes per pixel passed below; any other config returns
        // false without reaching native code.
        if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
            return false;
        }
        // A heap buffer is used so that array() can hand the raw bytes to JNI; its size equals the
        // bitmap's byte count, so the copy fits.
        ByteBuffer buffer = ByteBuffer.allocate(bmp.getByteCount());
        bmp.copyPixelsToBuffer(buffer);
        if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return false;
        }
        // The whole array is passed from offset 0 without flipping; the threshold is forwarded
        // unchanged for the native check to interpret.
        return isPureBlackImageJNI(buffer.array(), 0, bmp.getWidth(), bmp.getHeight(), 4, false, nThreshold);
    }

    public static void cleanupImageCache() {
        if (!NativeLibraryLoader.loadNativeLibrary("Sargeras")) {
            SolneRixLogger.e(TAG, "isLoadedNative failed load so");
            return;
        }
        cleanupNativeImageCache();
    }

    private static native boolean isPureBlackImageJNI(byte[] rgba, int rgbaOff, int w, int h, int bytesPerPixel, boolean bFlip, int nThreshold);
}
