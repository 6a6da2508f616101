/*
 * Collects seven maker and model pairs covering Xiaomi, OPPO and OnePlus devices in one static
 * list, filled when the class initializes, and tests the current device against them with a linear
 * scan.
 */
package app.dorrano;

import java.util.ArrayList;
import java.util.List;

import app.sdk.check.DeviceMatchCondition;

import condition.DeviceCondition;

public class XiaomiOppoRules {
    /**
     * The reference is final but the list is public and mutable, so entries added at runtime are
     * seen by later calls to matchesAnyRule.
     */
    public static final List<DeviceCondition> rules = new ArrayList<>();

    static {
        rules.add(new DeviceMatchCondition("Xiaomi", "MI MAX 2"));
        rules.add(new DeviceMatchCondition("Xiaomi", "MI 6"));
        rules.add(new DeviceMatchCondition("OPPO", "OPPO R9m"));
        rules.add(new DeviceMatchCondition("OPPO", "OPPO R7sm"));
        rules.add(new DeviceMatchCondition("OPPO", "PBAM00"));
        rules.add(new DeviceMatchCondition("OPPO", "PBFM00"));
        rules.add(new DeviceMatchCondition("OnePlus", "ONEPLUS A5000"));
    }

    /**
     * True at the first matching pair, and false if none match. OPPO R7sm also appears in
     * OppoXiaomiRules and MixedRules.
     */
    public static boolean matchesAnyRule() {
        int i = 0;
        while (true) {
            if (i < rules.size()) {
                if (rules.get(i).matches()) {
                    break;
                } else {
                    i++;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
