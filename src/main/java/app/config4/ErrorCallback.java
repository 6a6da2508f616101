/*
 * Extends the completion callback with an error path carrying a code and a message, callable from
 * any thread.
 */
package app.config4;

import androidx.annotation.AnyThread;

public interface ErrorCallback extends BaseCallback {
    @AnyThread
    void onError(int errorCode, String message);
}
