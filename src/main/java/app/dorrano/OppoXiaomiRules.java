/*
 * Lists four OPPO and Xiaomi maker and model pairs in a shared static list and reports whether the
 * current device matches any one of them.
 */
package app.dorrano;

import java.util.ArrayList;
import java.util.List;

import app.sdk.check.DeviceMatchCondition;

import condition.DeviceCondition;

public class OppoXiaomiRules {
    public static final List<DeviceCondition> rules = new ArrayList<>();

    static {
        // OPPO R7sm is also listed in XiaomiOppoRules and MixedRules.
        rules.add(new DeviceMatchCondition("OPPO", "A37f"));
        rules.add(new DeviceMatchCondition("OPPO", "OPPO R7sm"));
        rules.add(new DeviceMatchCondition("OPPO", "A51"));
        rules.add(new DeviceMatchCondition("Xiaomi", "MIX 2S"));
    }

    /**
     * Walks the list from index 0 and returns true at the first matching condition; false means
     * every entry failed, or the list was empty.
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
