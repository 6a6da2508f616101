/*
 * Queues a section-show event as a task; run passes this instance to TaskExecutor2.runSafely, and
 * safeRun forwards the model and timestamp to DurationManager.sectionShow.
 */
package app.duration.tasks;

import com.dalveren.shopeetracker.duration.DurationManager;
import com.dalveren.shopeetracker.duration.model.SectionShowModel;
import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import app.executor.TaskExecutor2;

public final class SectionShowTask implements SafeRunnable {

    public final SectionShowModel sectionShow;
    /**
     * Final and set at construction, keeping the show time independent of when the task executes.
     */
    public final long timestamp;

    public SectionShowTask(SectionShowModel show, long timestamp) {
        this.sectionShow = show;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        TaskExecutor2.runSafely(this);
    }

    @Override
    public final void safeRun() {
        DurationManager.sectionShow(this.sectionShow, this.timestamp);
    }

}
