package app.flow;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;

/**
 * One step of a login flow. next is a suspend call that yields the following step.
 */
public interface LoginStep<Response> {
    Response getValue();

    Object next(@NotNull Continuation<? super LoginStep<Response>> continuation);

    boolean matchesStep(@NotNull Class<? extends LoginStep<?>> stepType);

    boolean isCancelled();

    boolean isComplete();
}
