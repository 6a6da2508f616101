/*
 * Groups five device conditions in a shared static list, four maker and model pairs and one SDK
 * range condition built from 24, and answers whether the running device satisfies at least one of
 * them.
 */
package app.dorrano;

import java.util.ArrayList;
import java.util.List;

import app.sdk.check.DeviceMatchCondition;
import app.sdk.check.SdkRangeCondition;

import condition.DeviceCondition;

public class MixedRules {
    public static final List<DeviceCondition> rules = new ArrayList<>();

    static {
        rules.add(new DeviceMatchCondition("OPPO", "OPPO R7sm"));
        rules.add(new SdkRangeCondition(24));
        rules.add(new DeviceMatchCondition("Xiaomi", "redmi note 7"));
        rules.add(new DeviceMatchCondition("samsung", "sm a217f"));
        rules.add(new DeviceMatchCondition("Xiaomi", "m2102j20sg"));
    }

    /**
     * Checks entries in insertion order and stops at the first match, so later conditions are not
     * evaluated once one succeeds; an empty list gives false.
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
