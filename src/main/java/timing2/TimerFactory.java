/*
 * Creates a new MicroClock whose base is the moment of each call.
 */
package timing2;

import org.jetbrains.annotations.NotNull;

public final class TimerFactory {

    @NotNull
    public final MicroClock create() {
        return new MicroClock();
    }
}
