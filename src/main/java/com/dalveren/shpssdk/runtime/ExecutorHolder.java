package com.dalveren.shpssdk.runtime;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's own executors (one scheduled thread each, made on first use), the queue of its pending tasks, and the
 * executor currently chosen for its work (none until one is set).
 */
public final class ExecutorHolder {
    private static final ExecutorHolder instance = new ExecutorHolder();
    private final Queue<TaskRunnable> taskQueue = new ConcurrentLinkedQueue<>();
    private final Map<ExecutorType, ScheduledExecutorService> executors = new ConcurrentHashMap<>();
    private volatile ExecutorType currentType;

    public static ExecutorHolder getInstance() {
        return instance;
    }

    public Queue<TaskRunnable> getTaskQueue() {
        return taskQueue;
    }

    public ExecutorType getCurrentType() {
        return currentType;
    }

    /** Runs the task after the delay, then every period when the period is positive. */
    public ScheduledFuture<?> schedule(ExecutorType type, Callable<?> task, long delay, long period, TimeUnit unit) {
        ScheduledExecutorService executor = executors.computeIfAbsent(type, t -> Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "sps-" + t.name().toLowerCase());
            thread.setDaemon(true);
            return thread;
        }));
        if (period > 0) {
            return executor.scheduleAtFixedRate(() -> {
                try {
                    task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, delay, period, unit);
        }
        return executor.schedule(task, delay, unit);
    }
}
