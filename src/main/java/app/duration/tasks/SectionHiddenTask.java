/*
 * Queues a section-hidden event as a task; run hands the instance to TaskExecutor2.runSafely, and
 * safeRun forwards the stored model and timestamp to DurationManager.sectionHidden.
 */
package app.duration.tasks;

import com.dalveren.shopeetracker.duration.DurationManager;
import com.dalveren.shopeetracker.duration.model.SectionHiddenModel;
import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import app.executor.TaskExecutor2;

public final class SectionHiddenTask implements SafeRunnable {

    public final SectionHiddenModel sectionHidden;
    /**
     * Set once in the constructor, so the hidden time reflects event creation rather than
     * execution.
     */
    public final long timestamp;

    public SectionHiddenTask(SectionHiddenModel hidden, long timestamp) {
        this.sectionHidden = hidden;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        TaskExecutor2.runSafely(this);
    }

    @Override
    public final void safeRun() {
        DurationManager.sectionHidden(this.sectionHidden, this.timestamp);
    }

}
