package com.renbelia.android.core.job.watchDog

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.dalveren.hamster.base.apm.base.BaseTask
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A watchdog thread that posts a tick to the main thread and checks, [thresholdMs] later, that it
 * ran. A tick that did not run means the main thread was stuck: [onStuck] gets its stack once, and
 * the watchdog waits until the main thread runs again before it watches anew.
 */
abstract class MainThreadWatchDog(private val thresholdMs: Long) : BaseTask() {
    @Volatile
    private var watcher: Thread? = null

    override fun start() {
        if (watcher != null) return
        // Assigned before the thread starts: watch() runs only while it is the current watcher.
        val thread = Thread({ watch() }, name()).apply { isDaemon = true }
        watcher = thread
        thread.start()
    }

    override fun stop() {
        watcher?.interrupt()
        watcher = null
    }

    private fun watch() {
        val mainHandler = Handler(Looper.getMainLooper())
        try {
            while (watcher === Thread.currentThread()) {
                val ticked = AtomicBoolean(false)
                val postedAt = SystemClock.uptimeMillis()
                mainHandler.post { ticked.set(true) }
                Thread.sleep(thresholdMs)
                if (!ticked.get()) {
                    onStuck(Looper.getMainLooper().thread.stackTrace, postedAt, SystemClock.uptimeMillis())
                    while (!ticked.get()) {
                        Thread.sleep(thresholdMs / 4 + 1)
                    }
                }
            }
        } catch (e: InterruptedException) {
            // stopped
        }
    }

    protected abstract fun onStuck(stackTraces: Array<StackTraceElement>, startTime: Long, endTime: Long)
}
