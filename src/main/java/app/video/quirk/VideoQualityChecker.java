/*
 * Reports every VideoQualityQuirk as inactive, whatever quirk is passed in.
 */
package app.video.quirk;

import androidx.camera.video.internal.compat.quirk.VideoQualityQuirk;

public final class VideoQualityChecker {
    public static boolean isQualityQuirkActive(VideoQualityQuirk videoQualityQuirk) {
        return false;
    }
}
