/*
 * Runs work on a shared fixed pool of twice the processor count and can hand each result back on
 * the Android main thread.
 */
package com.dalveren.react.modules.imageview.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object IOExecutor {
  /**
   * Built on first use, and thread names carry a counter starting at 1.
   */
  private val executor by lazy {
    val count = AtomicInteger(1)
    Executors.newFixedThreadPool(
      Runtime.getRuntime().availableProcessors() * 2,
      { r -> Thread(r, "RN remote image download IO ${count.getAndIncrement()}") },
    )
  }

  private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

  fun <T> execute(
    doTask: () -> T,
    onComplete: ((T) -> Unit)? = null
  ) {
    executor.execute {
      val result = doTask()
      mainHandler.post {
        onComplete?.invoke(result)
      }
    }
  }

  fun execute(task: Runnable) {
    executor.execute(task)
  }
}
