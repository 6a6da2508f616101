/*
 * Holds one ExceptionData value and sends it through ExceptionReporter. Calling run does not send
 * it directly; it passes safeRun to TaskExecutor2.
 */
package app.monitor.task;

import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import event.data.ExceptionData;
import executor.TaskExecutor2;

/**
 * Sends the given exception data through ExceptionReporter
 */

public final class SafeRunnableTask implements SafeRunnable {

    public final ExceptionData target;

    public SafeRunnableTask(ExceptionData target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Sending happens when TaskExecutor2 runs safeRun, not inside this call.
        TaskExecutor2.execute(this::safeRun);
    }

    @Override
    public final void safeRun() {
        ExceptionReporter.instance.sendEvent(target);
    }
}
