package gl.render;

import java.util.concurrent.atomic.AtomicInteger;

public class PendingCounter {
    public final Object lock = new Object();
    /**
     * Used only by awaitIdle, as the wait timeout in milliseconds.
     */
    public final int maxCount = 2000;
    public final AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Report that a new task is pending
     */
    public void acquire() {
        pendingCount.incrementAndGet();
    }

    /**
     * Report that a task is finished
     */
    public void release() {
        pendingCount.decrementAndGet();

        // Wakes a waiter once every acquired task has been released.
        if (pendingCount.get() == 0) {
            synchronized (lock) {
                lock.notify();
            }
        }

        // Releases beyond the acquired count are clamped back to zero.
        if (pendingCount.get() < 0) {
            pendingCount.set(0);
        }
    }

    /**
     * Waits up to 2 seconds for the pending tasks to be released
     */
    public void awaitIdle() {
        if (pendingCount.get() > 0) {
            synchronized (lock) {
                try {
                    // Rechecked under the lock, which release also takes before notifying, so a
                    // count that reached zero in the meantime is not waited out.
                    if (pendingCount.get() > 0) {
                        lock.wait(maxCount);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag that wait cleared.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
