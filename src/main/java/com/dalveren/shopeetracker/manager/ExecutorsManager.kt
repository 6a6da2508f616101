package com.dalveren.shopeetracker.manager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/**
 * The tracker's two threads: dataService writes events to the cache, networkService sends them.
 */
object ExecutorsManager {
    @JvmField
    val dataService: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "tracker-data") }

    @JvmField
    val networkService: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor { Thread(it, "tracker-network") }

    fun getDataService(): ExecutorService = dataService
}
