package tasks;

/** The app's task executor, app.concurrent.TaskExecutor2, under this package's name. */
public final class BackgroundTask extends app.concurrent.TaskExecutor2 {

    private BackgroundTask() {
    }
}
