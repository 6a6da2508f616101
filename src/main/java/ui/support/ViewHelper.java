/*
 * Library-scoped static setup entry taking a Switchable; its body is empty.
 */
package ui.support;

import androidx.annotation.RestrictTo;

public final class ViewHelper {
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void setup(Switchable switchable) {
    }
}
