/*
 * Flags local media whose shorter side is under 440, so a 1080 by 400 item counts as too small
 * because 400 < 440.
 */
package media.size;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;

public class MediaSizeChecker {
    public static boolean isTooSmall(@NonNull SSZLocalMedia localMedia) {
        int minSize = Math.min(localMedia.getWidth(), localMedia.getHeight());
        return minSize < 440;
    }
}
