package app.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor2 {

    public interface Dispatcher2 {
    }
    // 默认
    public static final Dispatcher2 defaultDispatcher = new Dispatcher2() {
    };

    public static Dispatcher2 dispatcher = defaultDispatcher;

    // background thread pool
    public static final Executor backgroundExecutor = Executors.newScheduledThreadPool(
            Runtime.getRuntime().availableProcessors() * 2);
    // executor to run execute
    public static Executor executor = backgroundExecutor;
    public static final List<Object> tasks = new ArrayList<Object>();
    public static final ThreadLocal<String> threadName = new ThreadLocal<String>();

    /**
     * Delay is in milliseconds. Zero or a negative value submits the task at once, without
     * scheduling.
     */
    public static Future<?> postDelayed(Runnable task, long delay) {
        if (delay > 0) {
            // Only a positive delay needs scheduling. The default executor is a scheduled pool
            // with twice the processor count (8 threads on 4 cores), but a replacement executor
            // may not support it.
            if (!(executor instanceof ScheduledExecutorService)) {
                throw new IllegalArgumentException("The executor set does not support scheduling");
            }
            return ((ScheduledExecutorService) executor).schedule(task, delay, TimeUnit.MILLISECONDS);
        } else {
            if (executor instanceof ExecutorService) {
                return ((ExecutorService) executor).submit(task);
            } else {
                executor.execute(task);
                // A plain Executor gives no handle, so callers must accept null here.
                return null;
            }
        }
    }

    public static void post(Runnable task) {
        postDelayed(task, 0);
    }
}
