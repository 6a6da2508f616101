package app.login.callbacks;

import androidx.annotation.AnyThread;

/**
 * Interface for start and stop lifecycle callbacks.
 */
public interface LifecycleListener {

    /**
     * Either callback may be delivered on any thread.
     */
    @AnyThread
    void onStart();

    @AnyThread
    void onStop();
}
