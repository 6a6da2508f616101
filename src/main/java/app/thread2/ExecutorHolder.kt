/*
 * Holds one shared cached thread pool, created when the object is first accessed.
 */
package app.thread2

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorHolder {
    private val cachedPool: ExecutorService = Executors.newCachedThreadPool()

    val executor: ExecutorService
        get() = cachedPool
}
