/*
 * Matches when the running SDK level is below minSdk or above maxSdk; a level equal to either
 * bound does not match.
 */
package app.sdk.check;

import android.os.Build;

import condition.DeviceCondition;

public class SdkRangeCondition implements DeviceCondition {
    public final int minSdk;
    public final int maxSdk;

    public SdkRangeCondition(int minSdk) {
        // With no upper bound, minSdk 21 matches only on levels below 21.
        this(minSdk, Integer.MAX_VALUE);
    }

    public SdkRangeCondition(int minSdk, int maxSdk) {
        this.minSdk = minSdk;
        this.maxSdk = maxSdk;
    }

    @Override
    public boolean matches() {
        int version = Build.VERSION.SDK_INT;
        return version < minSdk || version > maxSdk;
    }
}
