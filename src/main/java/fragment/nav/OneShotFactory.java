/*
 * Creates a new OneShot per call, each consumable once independently.
 */
package fragment.nav;

import org.jetbrains.annotations.NotNull;

public final class OneShotFactory {

    @NotNull
    public static final <T> OneShot<T> of(T value) {
        return new OneShot<T>(value);
    }
}
