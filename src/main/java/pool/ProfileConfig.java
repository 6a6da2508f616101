package pool;

import com.dalveren.threadpool.ThreadPoolType;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import threadtask.ThreadTaskBuilder;

/**
 * The app's shared thread pools, with a delay: each run goes to the pool of the given type (ThreadTaskBuilder's),
 * after the delay, then every period when the period is positive. The security SDK's TaskScheduler looks it up.
 */
public final class ProfileConfig {
    private static final ProfileConfig INSTANCE = new ProfileConfig();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "pool-timer");
        thread.setDaemon(true);
        return thread;
    });

    public static ProfileConfig getInstance() {
        return INSTANCE;
    }

    public ScheduledFuture<?> schedule(ThreadPoolType type, Callable<?> task, long delay, long period, TimeUnit unit) {
        Runnable submit = () -> new ThreadTaskBuilder<Object>().withType(type).withTask(() -> {
            try {
                return task.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).submit();
        if (period > 0) {
            return timer.scheduleAtFixedRate(submit, delay, period, unit);
        }
        return timer.schedule(submit, delay, unit);
    }
}
