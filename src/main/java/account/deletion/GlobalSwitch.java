/*
 * Holds one process-wide boolean flag, false until setEnabled stores a value, read and written
 * through static accessors.
 */
package account.deletion;

public final class GlobalSwitch {

    public static boolean enabled;

    public static final boolean getEnabled() {
        return enabled;
    }

    public static final void setEnabled(boolean enabled) {
        GlobalSwitch.enabled = enabled;
    }
}
