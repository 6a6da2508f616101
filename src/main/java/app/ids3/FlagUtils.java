/*
 * Bit tests on an int flag mask using bits 1, 2 and 4, where the default mask 3 means bits 1 and 2
 * together.
 */
package app.ids3;

import app.featureflags.FeatureFlags;

public class FlagUtils {

    //通用Flag判断

    public static boolean hasAnyFlag(int flags) {
        return (flags & 1) != 0 || (flags & 2) != 0 || (flags & 4) != 0;
    }

    public static boolean isFlagOneOnly(int flag) {
        return (flag & 1) != 0 && ((flag & 2) == 0);
    }

    public static boolean isFlagTwoOnly(int flag) {
        return ((flag & 1) == 0) && (flag & 2) != 0;
    }

    /**
     * True only for exactly 3, so a mask that also has bit 4 does not count.
     */
    public static boolean isModeThree(int flag) {
        return flag == getDefaultMask();
    }

    public static boolean hasBothFlags(int flags) {
        return (flags & 1) != 0 && (flags & 2) != 0;
    }

    /**
     * Counts set bits by clearing the lowest one on each pass. It then subtracts one unless the
     * extra flag feature is both supported and enabled, so mask 3 gives true with it on and false
     * with it off.
     */
    public static boolean hasMultipleFlags(int flags) {
        int count = 0;
        while (flags != 0) {
            flags &= ~(1 << Integer.numberOfTrailingZeros(flags));
            count++;
        }
        if (!FeatureFlags.isExtraFlagSupported() || !FeatureFlags.isExtraFlagEnabled()) {
            count--;
        }
        return count >= 2;
    }

    public static int getDefaultMask() {
        return 3;
    }

}
