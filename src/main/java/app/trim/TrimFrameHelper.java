/*
 * Fixed answers for trim frame view queries. Thumbs are never draggable, trimming is always
 * enabled, hints are never shown, and range notifications do nothing. No result depends on its
 * arguments, including the listener.
 */
package app.trim;

import com.dalveren.sz.sysalia.trim.RangeSeekBarView;
import com.dalveren.sz.sysalia.trim.trimframeview.MediaTrimFrameView;

public final class TrimFrameHelper {

    public static boolean isThumbDraggable(MediaTrimFrameView.MediaFrameViewListener listener, long draggedTimeMs, long maxDurationMs, boolean isHolding, boolean isInvalidDrag, RangeSeekBarView.Thumb pressedThumb) {
        return false;
    }

    public static boolean isTrimEnabled(MediaTrimFrameView.MediaFrameViewListener listener) {
        return true;
    }

    public static boolean shouldShowHint(MediaTrimFrameView.MediaFrameViewListener listener, String hint, long currentValueMs, boolean isForSaveCheck) {
        return false;
    }

    public static void notifyTrimRange(MediaTrimFrameView.MediaFrameViewListener listener, long startMs, long endMs) {
    }
}
