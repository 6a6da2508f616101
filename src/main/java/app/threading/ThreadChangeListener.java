/*
 * One-flag callback whose @MainThread mark expects callers to invoke it on the main thread.
 */
package app.threading;

import androidx.annotation.MainThread;

public interface ThreadChangeListener {
    @MainThread
    void onChanged(boolean isMainThread);
}
