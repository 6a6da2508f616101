/*
 * Keeps a public list of device conditions that starts empty, so matchesAnyRule returns false
 * until other code adds an entry; with entries it returns true at the first that matches.
 */
package app.dorrano;

import java.util.ArrayList;
import java.util.List;

import condition.DeviceCondition;

public class GenericRules {
    public static final List<DeviceCondition> rules = new ArrayList<>();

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
