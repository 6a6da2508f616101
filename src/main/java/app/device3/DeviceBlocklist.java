/*
 * Answers whether the running device's model string is absent from a fixed set of two; the match
 * is exact and case-sensitive.
 */
package app.device3;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class DeviceBlocklist {

    public static final Set<String> blockedModels = new HashSet<>();

    static {
        blockedModels.add("Redmi Note 7");
        blockedModels.add("Pixel");
    }

    public static boolean isModelAllowed() {
        return !blockedModels.contains(Build.MODEL);
    }
}
