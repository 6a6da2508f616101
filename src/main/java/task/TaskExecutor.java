package task;

import java.util.concurrent.Executor;

/** The app's task executor, app.concurrent.TaskExecutor2, under this name; instance() is its background executor. */
public final class TaskExecutor extends app.concurrent.TaskExecutor2 {

    private TaskExecutor() {
    }

    public static Executor instance() {
        return backgroundExecutor;
    }
}
