/*
 * Runnable that reports failures from the wrapped task. run goes through
 * RunnableMonitor.runSafely, which calls safeRun, which runs the task via runAndReport; so an
 * exception from the task is reported, and one from the reporting step is logged.
 */
package app.monitor.task;

import com.dalveren.monitor.MonitorRunnable;
import com.dalveren.monitor.network.model.ExceptionSubtypeEnum;

public final class MonitoredRunnable implements MonitorRunnable {

    public final Runnable runnable;
    public final ExceptionSubtypeEnum exceptionType;

    public MonitoredRunnable(Runnable runnable,
                      ExceptionSubtypeEnum exceptionType) {
        this.runnable = runnable;
        this.exceptionType = exceptionType;
    }

    @Override
    public void run() {
        RunnableMonitor.runSafely(this);
    }

    @Override
    public final void safeRun() {
        RunnableMonitor.runAndReport(runnable, exceptionType);
    }
}
