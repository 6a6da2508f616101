/*
 * Reads the default display size and probes camera hardware levels through Camera2.
 * isCamera2Supported runs the probe once with no lens filter and stores the result in a static
 * Boolean, so later calls skip the camera service. checkCamera2Support can also be called directly
 * with a lens-facing value to limit which cameras are examined.
 */
package app.util4;

import android.content.Context;
import android.graphics.Point;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DeviceUtils {
    /**
     * Null means the probe has not run yet; nothing in this class resets it afterwards.
     */
    public static Boolean cachedCamera2Support = null;

    public static Point getScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize;
    }

    public static boolean isCamera2Supported(@NonNull Context context) {
        if (null == cachedCamera2Support) {
            cachedCamera2Support = checkCamera2Support(context, null);
        }
        // Auto-unboxed; it cannot be null here because the branch above has just filled it.
        return cachedCamera2Support;
    }

    // true as soon as a matching camera reports the legacy hardware level
    public static boolean checkCamera2Support(@NonNull Context context, @Nullable Integer lensFacing) {
        // Goes through the application context so the manager is not tied to the caller's
        // activity.
        CameraManager manager = (CameraManager) context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // A null lensFacing matches every camera; otherwise a camera with no reported
                // facing never matches.
                if (null == lensFacing || (null != facing && facing.intValue() == lensFacing.intValue())) {
                    Integer support = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                    // The == unboxes support to int, so it compares values rather than Integer
                    // identity.
                    if (null != support && support == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                        return true;
                    }
                }
            }
        } catch (Throwable ignored) {
            //as default true
            return true;
        }
        // Reached when no camera matched, including when the camera list is empty.
        return false;
    }
}
