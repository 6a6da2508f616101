package app.monitor.task;

import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import event.data.ExceptionData;
import executor.TaskExecutor2;
import java.io.IOException;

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
        TaskExecutor2.execute(this);
    }

    @Override
    public final void safeRun() throws IOException {
        ExceptionReporter.sendAsync(target);
    }
}
