/*
 * Holds a duration id for a deletion that can be handed to an executor; run passes the task itself
 * to TaskExecutor2.runSafely, and safeRun holds the actual DurationManager call.
 */
package app.duration.tasks;

import com.dalveren.shopeetracker.duration.DurationManager;
import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import app.executor.TaskExecutor2;

public final class DurationDeleteTask implements SafeRunnable {

    public final long durationId;

    public DurationDeleteTask(long duration) {
        this.durationId = duration;
    }

    @Override
    public void run() {
        TaskExecutor2.runSafely(this);
    }

    @Override
    public final void safeRun() {
        DurationManager.deleteDuration(this.durationId);
    }

}
