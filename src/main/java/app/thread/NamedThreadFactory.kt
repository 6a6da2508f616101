/*
 * Creates worker threads named by prefix and sequence, such as "thread-io-1" and "thread-io-2",
 * and sets a priority inside each thread's run before the task starts. The priority is read when
 * the thread starts running, not when it is created. LOW maps to background priority and HIGH to
 * display priority, while NORMAL leaves it unchanged. A creation log line appears only while
 * monitoring is enabled.
 */
package app.thread

import android.os.Process
import app.log.AppLog
import com.dalveren.hamster.base.thread.AThreadPriority
import monitor.core.MonitorHub
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(
    namePrefix: String
) : ThreadFactory {
    private val namePrefix: String
    private val threadCount = AtomicInteger(0)
    private var priority: AThreadPriority = AThreadPriority.NORMAL

    override fun newThread(r: Runnable?): Thread {
        totalCreated.incrementAndGet()
        val name: String = namePrefix + "-" + threadCount.incrementAndGet()
        if (MonitorHub.enabled) {
            AppLog.log("Thread", "new Thread:$name")
        }
        val result: Thread = object : Thread(r, name) {
            override fun run() {
                val p = this@NamedThreadFactory.priority
                when (p) {
                    AThreadPriority.LOW -> Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                    AThreadPriority.HIGH -> Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY)
                    AThreadPriority.NORMAL -> {}
                    else -> {}
                }
                super.run()
            }
        }
        return result
    }

    override fun toString(): String {
        return super.toString() + " name = " + namePrefix
    }

    companion object {
        /**
         * Shared by every factory instance, so it counts threads across all pools.
         */
        private val totalCreated = AtomicInteger(0)
    }

    init {
        this.namePrefix = namePrefix
    }
}
