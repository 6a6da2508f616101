package app.thread;

/** The app's task executor, app.concurrent.TaskExecutor2, under this package's name. */
public final class TaskExecutor2 extends app.concurrent.TaskExecutor2 {

    private TaskExecutor2() {
    }
}
