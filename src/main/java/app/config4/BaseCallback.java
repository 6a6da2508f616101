/*
 * Declares a single completion callback that may be invoked from any thread.
 */
package app.config4;

import androidx.annotation.AnyThread;

public interface BaseCallback {
    @AnyThread
    void onComplete();
}
