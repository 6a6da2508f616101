/*
 * Static accessors that hand out the ThreadPoolExecutor singletons held by the two pool classes,
 * so every caller shares those pools rather than building its own.
 */
package app.executor;

import java.util.concurrent.ThreadPoolExecutor;

import app.thread.pool.IoThreadPool;
import app.thread.pool.NetThreadPool;

/**
 * Provide access to the thread pools
 */
public class ThreadPools {

    public static ThreadPoolExecutor getNetworkExecutor() {
        return IoThreadPool.getInstance();
    }

    public static ThreadPoolExecutor getDiskExecutor() {
        return NetThreadPool.getInstance();
    }
}
