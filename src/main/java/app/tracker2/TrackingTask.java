/*
 * Sends one tracking token for eventName. run does not send directly: it hands safeRun to
 * TaskExecutor2.execute, which decides where sendToken runs. A direct call to safeRun sends on the
 * caller's thread.
 */
package app.tracker2;

import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import app.executor.TaskExecutor2;

public final class TrackingTask implements SafeRunnable {
    public final String eventName;

    public TrackingTask(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void run() {
        TaskExecutor2.execute(this::safeRun);
    }

    @Override
    public final void safeRun() {
        DefaultDataReporter.sendToken(this.eventName);
    }
}
