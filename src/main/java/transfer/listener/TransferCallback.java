/*
 * Receives a transfer task's start, its byte progress against a maximum, and its finish.
 */
package transfer.listener;

import task.TransferTask;

public abstract class TransferCallback {

    public abstract void onStart(TransferTask task);

    public abstract void onProgress(long bytes, long max);

    public abstract void onFinish(TransferTask task);

}
