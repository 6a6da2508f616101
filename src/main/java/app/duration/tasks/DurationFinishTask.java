/*
 * Carries a duration id so finishing that duration can run as a task; run defers to
 * TaskExecutor2.runSafely with this instance, while safeRun calls DurationManager.finishDuration.
 */
package app.duration.tasks;

import com.dalveren.shopeetracker.duration.DurationManager;
import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import app.executor.TaskExecutor2;

public final class DurationFinishTask implements SafeRunnable {

    public final long durationId;

    public DurationFinishTask(long end) {
        this.durationId = end;
    }

    @Override
    public void run() {
        TaskExecutor2.runSafely(this);
    }

    @Override
    public final void safeRun() {
        DurationManager.finishDuration(this.durationId);
    }

}
