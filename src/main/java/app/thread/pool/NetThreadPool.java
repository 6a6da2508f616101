/*
 * Gives the process one lazily created ThreadPoolExecutor for network work, with the same sizing
 * as the IO pool but a 120-second keep-alive. A volatile field with double-checked locking ensures
 * only one pool is built. Idle threads, core threads included, end after two minutes, extra
 * threads start only once the 512-slot queue is full, and rejected tasks go to a handler labelled
 * "NetExecutor".
 */
package app.thread.pool;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.log.AppLogger;
import app.thread.reject.NamedRejectedExecutionHandler;

public class NetThreadPool {

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * The core size is clamped to 4–10: 2 CPUs give 5, and 8 CPUs give 17, which is capped at 10.
     */
    public static final int corePoolSize = Math.min(10, Math.max(4, 2 * cpuCount + 1));
    public static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * This static queue is separate from the IO pool's, so a backlog of network tasks does not
     * hold up IO tasks.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(512);

    public static volatile ThreadPoolExecutor instance;

    public static ThreadPoolExecutor getInstance() {
        // Only the first caller takes the lock; the inner check keeps threads that were waiting
        // from creating a second pool.
        if (instance == null) {
            synchronized (NetThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPoolExecutor(corePoolSize, 10, 120L, keepAliveUnit,
                            workQueue, new NetThreadFactory(), new NamedRejectedExecutionHandler("NetExecutor"));
                    // Letting core threads time out lets the pool drop to zero threads after 120
                    // idle seconds.
                    instance.allowCoreThreadTimeOut(true);
                }
            }
        }
        return instance;
    }

    public static class NetThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull Runnable r) {
            final long ts = System.currentTimeMillis();
            AppLogger.info("sz_thread_network: new thread -ts-" + ts);
            // A failed Thread constructor is logged, and null is returned in place of a thread.
            Thread thread = null;
            try {
                // Names built from a millisecond timestamp can repeat when two threads start in
                // the same millisecond.
                thread = new Thread(r, "SZ_Thread_NET #ts-" + ts);
            } catch (Throwable t) {
                AppLogger.error(t, "SZ_Thread_NET create error", false, true);
            }
            return thread;
        }
    }
}
