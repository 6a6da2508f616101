package com.dalveren.sz.sysalia.config;

/**
 * The general config's track type: 1 sends the v1 events, 2 the v2 events, 3 both (MediaConfigLimits'
 * allowed values); any other value sends none.
 */
public final class SSZTrackTypeUtils {

    private SSZTrackTypeUtils() {
    }

    public static boolean isSupportV1(int trackType) {
        return trackType == 1 || trackType == 3;
    }

    public static boolean isSupportV2(int trackType) {
        return trackType == 2 || trackType == 3;
    }
}
