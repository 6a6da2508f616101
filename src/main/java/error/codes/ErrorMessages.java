/*
 * Static lookup from error code to message text, filled once when the class loads. get returns
 * null for a code that is not listed.
 */
package error.codes;

import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ErrorMessages {
    public static final Map<Integer, String> messages = new HashMap<>();

    static {
        messages.put(0, "");
        messages.put(-100, "img id invalid");
        messages.put(-101, "img schedule disable");
        messages.put(-102, "endpoint domain invalid");
        messages.put(-103, "other error");
    }
}
