/*
 * Static helpers that run tasks while catching exceptions, either logging the message or passing
 * it to ExceptionReporter with a subtype. Only Exception is caught, so an Error still escapes.
 */
package app.monitor.task;

import com.dalveren.monitor.MonitorRunnable;
import com.dalveren.monitor.network.model.ExceptionSubtypeEnum;
import com.dalveren.shopeetracker.utils.Logger;

public final class RunnableMonitor {

    /**
     * Runs the task and logs any exception
     * @param task Task
     */
    public static void runSafely(MonitorRunnable task) {
        try {
            task.safeRun();
        } catch (Exception e) {
            Logger.error(e.getLocalizedMessage());
        }
    }

    /**
     * Runs the task and reports any exception to ExceptionReporter
     */
    public static void runAndReport(Runnable task,
                                    ExceptionSubtypeEnum reportExceptionType) {
        try {
            task.run();
        } catch (Exception e) {
            // The exception is handed to the shared reporter instance with the given subtype and
            // not rethrown, so the caller carries on.
            ExceptionReporter.instance.report(e, reportExceptionType);
        }
    }

    /**
     * Builds a MonitoredRunnable whose run call executes the task and reports any exception under
     * this subtype.
     */
    public static MonitorRunnable wrap(Runnable runnable,
                                       ExceptionSubtypeEnum reportExceptionType) {
        return new MonitoredRunnable(runnable, reportExceptionType);
    }

}
