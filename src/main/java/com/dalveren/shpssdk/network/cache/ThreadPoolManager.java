/*
 * Runs submitted tasks on one pool. Its queue is unbounded, so ThreadPoolExecutor never grows past
 * the three core threads. At most three tasks run at once, and the rest wait in queue order.
 */
package com.dalveren.shpssdk.network.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolManager {
    private final ExecutorService executor = new ThreadPoolExecutor(3, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    /**
     * Executes the given Runnable
     */
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
