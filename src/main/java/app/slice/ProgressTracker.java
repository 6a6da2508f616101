/*
 * Adds completed byte counts from many calls through an AtomicLong and reports the running total
 * to a TransferCallback. The reported value never goes past total.
 */
package app.slice;

import java.util.concurrent.atomic.AtomicLong;

import transfer.listener.TransferCallback;

public class ProgressTracker {
    public TransferCallback listener;
    public long total;
    public AtomicLong completed;
    public ProgressTracker(long total, TransferCallback listener) {
        this.listener = listener;
        this.total = total;
        this.completed = new AtomicLong();
    }
    public void addProgress(long value){
        long current = completed.addAndGet(value);
        // Clamps overshoot. Example: total 100, adding 60 twice reports 60 of 100, then 100 of 100
        // instead of 120.
        if(current <= total) {
            listener.onProgress(current,total);
        } else {
            listener.onProgress(total,total);
        }
    }

}
