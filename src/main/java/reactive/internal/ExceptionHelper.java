/*
 * Lock-free error aggregation over an AtomicReference, plus helpers that convert or rethrow
 * Throwables. The reference starts null, gains errors through addThrowable, and is sealed with the
 * TERMINATED marker by terminate().
 */
package reactive.internal;

import java.util.concurrent.atomic.AtomicReference;

import exceptions.CompositeException;

/**
 * Utilities for handling certain exception related tasks such
 * as adding exceptions to Composite/Multiple exceptions or 
 * aggregating multiple exceptions via a shared atomic reference.
 *
 */
public final class ExceptionHelper {
    /**
     * Shared sentinel stored in the reference after terminate; it is compared by identity.
     */
    public static final Throwable TERMINATED = new TerminatedThrowable();

    /**
     * The first error is stored as-is. Each later one is paired with the current value in a
     * CompositeException, and the loop retries if another thread changed the reference in between.
     */
    public static <T> boolean addThrowable(AtomicReference<Throwable> field, Throwable toAdd) {
        for (;;) {
            Throwable current = field.get();
            if (current == TERMINATED) {
                return false;
            }
            Throwable next = current == null ? toAdd : new CompositeException(current, toAdd);
            if (field.compareAndSet(current, next)) {
                return true;
            }
        }
    }

    /**
     * Reads first so a repeated call does not write again. getAndSet returns what was there, so
     * only one racing caller gets the real errors; later calls return TERMINATED itself.
     */
    public static <T> Throwable terminate(AtomicReference<Throwable> field) {
        Throwable ex = field.get();
        if (ex != TERMINATED) {
            ex = field.getAndSet(TERMINATED);
        }
        return ex;
    }

    /**
     * Exceptions are returned. Any other Throwable is thrown through the unchecked generic cast E,
     * which the compiler does not check, so it escapes without being wrapped.
     */
    public static <E extends Throwable> Exception asException(Throwable error) throws E {
        if (error instanceof Exception) {
            return (Exception)error;
        }
        throw (E)error;
    }

    /**
     * Errors are rethrown and RuntimeExceptions are returned unchanged. A checked exception comes
     * back wrapped in a new RuntimeException.
     */
    public static RuntimeException wrapOrThrow(Throwable error) {
        if (error instanceof Error) {
            throw (Error)error;
        } else
        if (error instanceof RuntimeException) {
            return (RuntimeException)error;
        }
        return new RuntimeException(error);
    }

    /**
     * Marker class to indicate the all streams have been terminated.
     */
    public static final class TerminatedThrowable extends Throwable {
        private static final long serialVersionUID = -4649703670690200604L;

        public TerminatedThrowable() {
            super("No further exceptions");
        }

        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }
}
