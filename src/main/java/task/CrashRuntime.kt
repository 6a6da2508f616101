package task

import app.handler.SuspendRunnable2

/** One running monitor task of the pipeline. */
abstract class CrashRuntime(val property: TaskProperty) : SuspendRunnable2 {

    /** Waits for the task's result; a task whose run() is its whole work has nothing more to wait for. */
    open suspend fun awaitResult() {}
}
