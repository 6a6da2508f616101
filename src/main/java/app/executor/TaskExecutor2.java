package app.executor;

/** The app's task executor, app.concurrent.TaskExecutor2, under this package's name. */
public final class TaskExecutor2 extends app.concurrent.TaskExecutor2 {

    private TaskExecutor2() {
    }

    /** Runs the task's safeRun here and now, logging what it throws (as RunnableMonitor.runSafely does). */
    public static void runSafely(com.dalveren.shopeetracker.interfaces.SafeRunnable task) { try { task.safeRun(); } catch (Exception e) { com.dalveren.shopeetracker.utils.Logger.error(e); } }
}
