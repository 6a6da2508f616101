package app.callbacks;

import androidx.annotation.AnyThread;

/**
 * onProgress may be called on any thread, so UI work needs its own thread switch.
 */
public interface ProgressListener {

    /**
     * Progress of a task.
     */
    @AnyThread
    void onProgress(int progress);
}
