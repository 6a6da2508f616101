/*
 * Can be enabled or disabled, and reset, with reset limited to library scope.
 */
package ui.support;

import androidx.annotation.RestrictTo;

public interface Switchable {
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    void reset();
    void setEnabled(boolean isEnabled);
}
