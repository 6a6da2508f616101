package app.callback6;

import androidx.annotation.WorkerThread;

/**
 * 操作结果的回调接口
 */
public interface OperationCallback {
    /**
     * Called when an operation successfully completes
     */
    @WorkerThread
    void onSuccess();

    /**
     * Called when an operation encounters an error.
     */
    @WorkerThread
    void onError(Exception e);
}
