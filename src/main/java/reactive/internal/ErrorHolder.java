/*
 * Error slot shared by concurrent producers: adds merge into the held Throwable until terminate()
 * seals it.
 */
package reactive.internal;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Atomically accumulates errors until terminated, using ExceptionHelper.
 */
public final class ErrorHolder extends AtomicReference<Throwable> {
    private static final long serialVersionUID = 3949248817947090603L;

    /**
     * Returns false once terminate() has run, and the error is then not kept.
     */
    public boolean addThrowable(Throwable throwable) {
        return ExceptionHelper.addThrowable(this, throwable);
    }

    /**
     * Returns what was held, or null if nothing was added, and seals the holder.
     */
    public Throwable terminate() {
        return ExceptionHelper.terminate(this);
    }
}
