/*
 * Keeps integer values in two static maps split by the showWarning flag, so one key can hold a
 * separate value under each flag; get returns null for a key absent under the given flag.
 */
package media.track;

import java.util.HashMap;
import java.util.Map;

public class ValueCache {

    public static final Map<String, Integer> normalValues = new HashMap<>();
    public static final Map<String, Integer> flaggedValues = new HashMap<>();

    public static void put(String key, int value, boolean showWarning) {
        if (showWarning) {
            flaggedValues.put(key, value);
        } else {
            normalValues.put(key, value);
        }
    }

    public static Integer get(String key, boolean showWarning) {
        return showWarning ? flaggedValues.get(key) : normalValues.get(key);
    }
}
