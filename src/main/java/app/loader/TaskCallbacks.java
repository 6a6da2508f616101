/*
 * Static notification helpers that take a task chain callback; as shown, each method returns
 * without using its arguments.
 */
package app.loader;

public final class TaskCallbacks {

    public static void notifyNext(
            MediaTaskChain.Callback2 callback,
            String traceId,
            MediaTaskChain.TaskItem... task) {
    }

    public static void notifySuccess(MediaTaskChain.Callback2 callback, Object data) {
    }

    public static void notifyFailure(MediaTaskChain.Callback2 callback, Object error) {
    }
}
