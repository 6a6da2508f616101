/*
 * Watches a file through FileObserver, passes each event to every registered lambda, and reports
 * to Logger2 when events arrive too fast. onEvent first stamps the time into a sliding window,
 * then dispatches to the listeners while holding their lock. Watching starts when the first
 * listener is added.
 */
package app.cache5

import android.os.FileObserver
import app.logging.Logger2
import java.io.File
import java.util.ArrayList
import java.util.LinkedList

class CacheFileObserver(
    val file: File,
    val mask: Int,
    val eventCountInWarningMills: Int = 10,
    val warningMills: Long = 1000
) : FileObserver(file, mask) {
    val listeners = ArrayList<(Int, String?) -> Unit>()
    val eventTimestamps = LinkedList<Long>()

    /**
     * 检查事件频率
     */
    fun checkEventFrequency() {
        eventTimestamps.add(System.currentTimeMillis())
        // With the defaults, ten stamps spanning 800 ms log 800. The oldest stamp is then dropped,
        // so the window keeps sliding one event at a time.
        if (eventTimestamps.size == eventCountInWarningMills) {
            val timeUsage = eventTimestamps.last() - eventTimestamps.first()
            if (timeUsage < warningMills) {
                Logger2.e(
                    "CacheFileObserver", "[checkEventFrequently] $timeUsage")
            }
            eventTimestamps.removeFirst()
        }
    }

    fun dispatchEvent(event: Int, path: String?) {
        synchronized(listeners) {
            listeners.forEach { it(event, path) }
        }
    }

    suspend fun addListener(listener: (Int, String?) -> Unit): CacheFileObserver {
        synchronized(listeners) {
            listeners.add(listener)
            if (listeners.size == 1) {
                startWatching()
            }
        }
        return this
    }

    override fun onEvent(event: Int, path: String?) {
        checkEventFrequency()
        dispatchEvent(event, path)
    }

    companion object
}
