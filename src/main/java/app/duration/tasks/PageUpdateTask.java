/*
 * Wraps a page-update model so the update can run as a task; run delegates to
 * TaskExecutor2.runSafely with this instance, and safeRun passes the model to
 * DurationManager.pageUpdate with no timestamp.
 */
package app.duration.tasks;

import com.dalveren.shopeetracker.duration.DurationManager;
import com.dalveren.shopeetracker.duration.model.PageUpdateModel;
import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import app.executor.TaskExecutor2;

public final class PageUpdateTask implements SafeRunnable {

    public final PageUpdateModel pageUpdate;

    public PageUpdateTask(PageUpdateModel update) {
        this.pageUpdate = update;
    }

    @Override
    public void run() {
        TaskExecutor2.runSafely(this);
    }

    @Override
    public final void safeRun() {
        DurationManager.pageUpdate(this.pageUpdate);
    }

}
