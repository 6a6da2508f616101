/*
 * Runs Runnables in the background on an executor chosen at each call. The singleton records once
 * whether ProfileConfig can be obtained. postDelayed prefers ExecutorHolder's current type, then
 * the ProfileConfig CPU pool if it was available when the singleton was built, and otherwise
 * ExecutorHolder's default type. Each Runnable is wrapped in a callable that returns null.
 */
package com.dalveren.shpssdk.device;

import com.dalveren.shpssdk.runtime.ExecutorHolder;
import com.dalveren.shpssdk.runtime.ExecutorType;
import com.dalveren.threadpool.ThreadPoolType;

import pool.ProfileConfig;

import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    private static volatile TaskScheduler INSTANCE;
    /**
     * Set once in the constructor; if ProfileConfig.getInstance throws, the pool path stays off
     * for the life of the process.
     */
    private boolean poolAvailable;

    private TaskScheduler() {
        try {
            ProfileConfig.getInstance();
            this.poolAvailable = true;
        } catch (Throwable th) {
            this.poolAvailable = false;
        }
    }

    public static TaskScheduler getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (INSTANCE == null) {
            synchronized (TaskScheduler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TaskScheduler();
                }
            }
        }
        return INSTANCE;
    }

    public static boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    // Uses the active executor if set, else the shared thread pool, else the default executor
    public static boolean postDelayed(Runnable runnable, long j) {
        if (runnable == null) {
            return false;
        }
        // true means the task was handed to an executor, not that it ran. An error while
        // scheduling is logged and returns false.
        try {
            ExecutorType currentType = ExecutorHolder.getInstance().getCurrentType();
            if (currentType != null) {
                ExecutorHolder.getInstance().schedule(currentType, () -> {
                    runnable.run();
                    return null;
                }, Math.max(j, 0), 0, TimeUnit.MILLISECONDS);
                return true;
            } else if (getInstance().poolAvailable) {
                ProfileConfig.getInstance().schedule(ThreadPoolType.CPU, () -> {
                    runnable.run();
                    return null;
                }, Math.max(j, 0), 0, TimeUnit.MILLISECONDS);
                return true;
            } else {
                ExecutorHolder.getInstance().schedule(ExecutorType.DEFAULT, () -> {
                    runnable.run();
                    return null;
                }, Math.max(j, 0), 0, TimeUnit.MILLISECONDS);
                return true;
            }
        } catch (Throwable th) {
            Logger2.logThrowableAsWarn(th);
            return false;
        }
    }
}
