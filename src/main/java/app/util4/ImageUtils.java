/*
 * Converts a CameraX ImageProxy to a Bitmap, logs how long the conversion took, and optionally
 * rotates the result. Any exception during conversion or rotation is logged and turned into a null
 * return, so callers must check for null.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import app.log4.AppLogger;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    @SuppressLint("RestrictedApi")
    public static Bitmap imageProxyToBitmap(@NonNull ImageProxy imageProxy, int rotationDegrees) {
        try {
            long startMs = android.os.SystemClock.elapsedRealtime();
            // Built only for the log message; it covers the full frame and is not applied to the
            // bitmap.
            Rect crop = new Rect(0, 0, imageProxy.getWidth(), imageProxy.getHeight());
            Bitmap bitmap = imageProxy.toBitmap();
            long costMs = (SystemClock.elapsedRealtime() - startMs);
            AppLogger.info("ImageUtils", "imageToBitmap cost "+costMs+"ms, size="+crop+", degree="+rotationDegrees+", format="+imageProxy.getFormat());
            // With 0 the converted bitmap is returned as is, skipping the extra allocation.
            if (rotationDegrees != 0) {
                Matrix rotateMatrix = new Matrix();
                rotateMatrix.postRotate(rotationDegrees);
                Bitmap temp = bitmap;
                // Passing true enables filtering; rotating by 90 or 270 degrees swaps width and
                // height in the new bitmap.
                bitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), rotateMatrix, true);
                // Frees the unrotated bitmap at once, since only the rotated copy is returned.
                temp.recycle();
            }
            return bitmap;
        } catch (Exception e) {
            AppLogger.warn(TAG, "imageToBitmap failed. ", e);
        }
        return null;
    }

}
