package app.servicelocator;

import org.jetbrains.annotations.NotNull;

/**
 * Receives ServiceLoader lookup and load failures, called synchronously on the caller's thread.
 */
public interface ErrorCallback {

    /**
     * ServiceLoader will call this method when error occurs
     */
    void onError(@NotNull Throwable throwable);
}
