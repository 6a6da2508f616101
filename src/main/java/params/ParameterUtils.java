package params;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import frame.CameraPreviewSize;
import frame.FrameSize;

/**
 * Turns a Camera1 device's supported parameters into the camera code's value types.
 */
public final class ParameterUtils {
    private ParameterUtils() {
    }

    /** Each {min, max} pair the device lists (fps x 1000) as an FpsRange. */
    public static List<CameraPreviewSize.FpsRange> toFpsRanges(List<int[]> ranges) {
        List<CameraPreviewSize.FpsRange> result = new ArrayList<>();
        if (ranges != null) {
            for (int[] range : ranges) {
                result.add(new CameraPreviewSize.FpsRange(range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                        range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]));
            }
        }
        return result;
    }

    public static List<FrameSize> toFrameDimensions(List<Camera.Size> sizes) {
        List<FrameSize> result = new ArrayList<>();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                result.add(new FrameSize(size.width, size.height));
            }
        }
        return result;
    }
}
