/*
 * Wraps a clipboard listener in a task whose run method only hands the task to TaskExecutor
 * instead of doing work on the caller's thread. The clipboard work itself lives in safeRun.
 */
package clipboard.tasks;

import com.dalveren.shopeetracker.callbacks.ClipboardListener;
import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import task.TaskExecutor;

public final class ClipboardTask implements SafeRunnable {

    public final ClipboardListener listener;

    public ClipboardTask(ClipboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Passes this task to TaskExecutor rather than calling safeRun inline.
        TaskExecutor.execute(this);
    }

    @Override
    public final void safeRun() {
        ClipboardListener.processClipboard(listener);
    }
}
