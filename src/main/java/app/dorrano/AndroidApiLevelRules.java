/*
 * Holds one shared, mutable list of device conditions, filled once in a static block with a single
 * SDK range condition built from 23, and reports whether any entry currently matches.
 */
package app.dorrano;

import java.util.ArrayList;
import java.util.List;

import app.sdk.check.SdkRangeCondition;

import condition.DeviceCondition;

public class AndroidApiLevelRules {
    public static final List<DeviceCondition> rules = new ArrayList<>();

    static {
        rules.add(new SdkRangeCondition(23));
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
