/*
 * One shared, stateless instance whose doNothing finishes at once by returning Unit.INSTANCE
 * instead of suspending, so the continuation passed in is never used.
 */
package app.login.callbacks;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

/**
 * Suspend action that does nothing
 */
final public class EmptySuspendAction {
    @NotNull
    public static final EmptySuspendAction instance  = new EmptySuspendAction();

    public final Object /* kotlin.Unit */ doNothing(@NotNull Continuation<? super Unit> $completion) {
        return Unit.INSTANCE;
    }
}
