/*
 * Matches the running device against two samsung model pairs kept in a shared static list,
 * returning true as soon as one condition matches and false when neither does.
 */
package app.dorrano;

import java.util.ArrayList;
import java.util.List;

import app.sdk.check.DeviceMatchCondition;

import condition.DeviceCondition;

public class SamsungRules {
    /**
     * Public and mutable, so entries added elsewhere are included in later checks.
     */
    public static final List<DeviceCondition> rules = new ArrayList<>();

    static {
        rules.add(new DeviceMatchCondition("samsung", "SM-S9080"));
        rules.add(new DeviceMatchCondition("samsung", "SM-N975U"));
    }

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
