/*
 * Holds one static duration update method whose empty body ignores all its arguments and returns
 * at once.
 */
package renrino;

import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZStickerDurationView;

public final class StickerDurationUtil {
    // Intentionally does nothing.
    public static void updateDuration(SSZStickerDurationView.MediaTrimViewAction views, int minds, int maxds, int minDuration) {
    }
}
