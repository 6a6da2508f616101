/*
 * Packages the arguments of a page-end event so it can run later as a task; run hands the instance
 * to TaskExecutor2.runSafely and safeRun forwards all three fields to DurationManager.pageEnd.
 */
package app.duration.tasks;

import com.dalveren.shopeetracker.duration.DurationManager;
import com.dalveren.shopeetracker.duration.model.PageEndModel;
import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import app.executor.TaskExecutor2;

public final class PageEndTask implements SafeRunnable {

    public final PageEndModel pageEnd;
    /**
     * Captured when the task is built, so the recorded time is when the event was created, not
     * when the task finally runs.
     */
    public final long timestamp;
    public final boolean isForced;

    public PageEndTask(PageEndModel end, long timestamp, boolean isForced) {
        this.pageEnd = end;
        this.timestamp = timestamp;
        this.isForced = isForced;
    }

    @Override
    public void run() {
        TaskExecutor2.runSafely(this);
    }

    @Override
    public final void safeRun() {
        DurationManager.pageEnd(this.pageEnd, this.timestamp, this.isForced);
    }

}
