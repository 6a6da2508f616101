/*
 * Static helpers that run a bitmap through one of three native detectors held by
 * SSZMediaMMUNativeManager and return the native result. Each helper sets the model path only if
 * its detector is not yet initialised. Afterwards it recycles the bitmap when isRecycle is true
 * and the bitmap is not already recycled, so callers must not use the bitmap after such a call.
 */
package media.mask;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager;

public class NativeFaceUtils {

    /**
     * Unlike the other two helpers, this one calls releaseFaceChild after every detection.
     */
    public static boolean detectFaceChild(Bitmap originBitmap, String modelPath, boolean isRecycle) {
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        if (!SSZMediaMMUNativeManager.getInstance().getNativeFaceChild().isInit()) {
            SSZMediaMMUNativeManager.getInstance().getNativeFaceChild().setModelPath(modelPath);
        }
        boolean isFindFace = SSZMediaMMUNativeManager.getInstance().getNativeFaceChild().detectFaceChildByBitmap(
                originBitmap, width, height, 0, 1);
        if (!originBitmap.isRecycled() && isRecycle) {
            originBitmap.recycle();
        }
        SSZMediaMMUNativeManager.getInstance().releaseFaceChild();
        return isFindFace;
    }

    public static int checkFaceFront(Bitmap originBitmap, String modelPath, boolean isRecycle) {
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        if (!SSZMediaMMUNativeManager.getInstance().getNativeFaceSwap().isInit()) {
            SSZMediaMMUNativeManager.getInstance().getNativeFaceSwap().setModelPath(modelPath);
        }
        int result = SSZMediaMMUNativeManager.getInstance().getNativeFaceSwap().checkFaceIsFrontByBitmap(
                originBitmap, width, height, 0, 1);
        if (!originBitmap.isRecycled() && isRecycle) {
            originBitmap.recycle();
        }
        return result;
    }

    /**
     * Passes the bitmap's own width and height and returns the native int result unchanged.
     */
    public static int detectFace(@NonNull Bitmap originBitmap, String modelPath, boolean isRecycle) {
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        if (!SSZMediaMMUNativeManager.getInstance().getNativeFaceDetector().isInit()) {
            SSZMediaMMUNativeManager.getInstance().getNativeFaceDetector().setModelPath(modelPath);
        }

        int isFindFace = SSZMediaMMUNativeManager.getInstance().getNativeFaceDetector().detectFrameByBitmap(
                originBitmap, width, height, 0, 1);
        if (!originBitmap.isRecycled() && isRecycle) {
            originBitmap.recycle();
        }
        return isFindFace;
    }
}
