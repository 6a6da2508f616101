package com.dalveren.react.sdk.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The background thread the RN modules run their blocking work on.
 */
object BGThreadUtil {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "react-bg").apply { isDaemon = true }
    }

    @JvmStatic
    fun post(runnable: Runnable) {
        executor.execute(runnable)
    }
}
