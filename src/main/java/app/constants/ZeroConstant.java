/*
 * Holds a shared singleton whose only method returns the long value zero.
 */
package app.constants;

import org.jetbrains.annotations.NotNull;

public final class ZeroConstant {
    @NotNull
    public static final ZeroConstant instance = new ZeroConstant();

    public final long zeroValue() {
        return 0L;
    }
}
