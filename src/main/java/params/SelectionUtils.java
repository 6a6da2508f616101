package params;

import java.util.List;

import frame.CameraPreviewSize;
import frame.FrameSize;

/**
 * Picks the camera settings nearest to the ones asked for.
 */
public final class SelectionUtils {
    private SelectionUtils() {
    }

    /**
     * The range whose maximum is nearest to the asked frame rate (ranges are in fps x 1000), the
     * one with the lower minimum on a tie; null when the device lists none.
     */
    public static CameraPreviewSize.FpsRange pickFpsRange(List<CameraPreviewSize.FpsRange> ranges, int desiredFps) {
        int target = desiredFps * 1000;
        CameraPreviewSize.FpsRange best = null;
        for (CameraPreviewSize.FpsRange range : ranges) {
            if (best == null) {
                best = range;
                continue;
            }
            int diff = Math.abs(range.max - target);
            int bestDiff = Math.abs(best.max - target);
            if (diff < bestDiff || (diff == bestDiff && range.min < best.min)) {
                best = range;
            }
        }
        return best;
    }

    /** The size nearest to the asked width and height; null when the device lists none. */
    public static FrameSize pickFrameDimension(List<FrameSize> sizes, int desiredWidth, int desiredHeight) {
        FrameSize best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (FrameSize size : sizes) {
            int diff = Math.abs(size.width - desiredWidth) + Math.abs(size.height - desiredHeight);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
