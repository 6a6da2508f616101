/*
 * Gives the process one lazily created ThreadPoolExecutor for IO work, built with double-checked
 * locking on a volatile field. The core size grows with the CPU count but stays between 4 and 10,
 * the maximum is 10, and tasks queue in a bounded queue of 512. Idle threads, core threads
 * included, end after 30 seconds. Rejected tasks go to a handler labelled "IOExecutor".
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

public class IoThreadPool {

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 1 CPU gives max(4, 3) = 4, 2 CPUs give 5, and 8 CPUs give 17, which is capped
     * at 10.
     */
    public static final int corePoolSize = Math.min(10, Math.max(4, 2 * cpuCount + 1));
    public static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * ThreadPoolExecutor adds threads above the core size only once this queue is full, so a
     * 4-thread core grows only after 512 tasks are waiting.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(512);

    public static volatile ThreadPoolExecutor instance;

    public static ThreadPoolExecutor getInstance() {
        // The volatile read skips the lock once the pool exists; the second check stops two
        // threads from both creating one.
        if (instance == null) {
            synchronized (IoThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPoolExecutor(corePoolSize, 10, 30L, keepAliveUnit,
                            workQueue, new IoThreadFactory(), new NamedRejectedExecutionHandler("IOExecutor"));
                    // Core threads may also time out, so an idle pool can shrink to zero threads.
                    instance.allowCoreThreadTimeOut(true);
                }
            }
        }
        return instance;
    }

    public static class IoThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull Runnable r) {
            final long ts = System.currentTimeMillis();
            AppLogger.info("sz_thread_io: new thread -ts-" + ts);
            // If the constructor throws, the error is logged and null is returned, and the
            // executor then treats the thread as not created.
            Thread thread = null;
            try {
                // The name carries the creation time in milliseconds, so two threads created in
                // the same millisecond get the same name.
                thread = new Thread(r, "SZ_Thread_IO #ts-" + ts);
            } catch (Throwable t) {
                AppLogger.error(t, "SZ_Thread_IO create error", false, true);
            }
            return thread;
        }
    }
}
