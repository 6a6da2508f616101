package app.image3;

import android.util.Log;

/**
 * Runs the wrapped task and logs, rather than throws, what it throws, so a failing task cannot take down the
 * thread that runs it.
 */
public class SafeRunnable2 implements Runnable {
    private static final String TAG = "SafeRunnable2";
    private final Runnable task;

    public SafeRunnable2(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task == null) {
            return;
        }
        try {
            task.run();
        } catch (Throwable t) {
            Log.e(TAG, "task failed", t);
        }
    }
}
