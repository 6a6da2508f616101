/*
 * Bundles a page-start model with its timestamp so the event can be queued; run passes the task to
 * TaskExecutor2.runSafely, and safeRun calls DurationManager.pageStart.
 */
package app.duration.tasks;

import com.dalveren.shopeetracker.duration.DurationManager;
import com.dalveren.shopeetracker.duration.model.PageStartModel;
import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import app.executor.TaskExecutor2;

public final class PageStartTask implements SafeRunnable {

    public final PageStartModel pageStart;
    /**
     * Fixed at construction, so a delayed run still reports the original start time.
     */
    public final long timestamp;

    public PageStartTask(PageStartModel start, long timestamp) {
        this.pageStart = start;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        TaskExecutor2.runSafely(this);
    }

    @Override
    public final void safeRun() {
        DurationManager.pageStart(this.pageStart, this.timestamp);
    }

}
