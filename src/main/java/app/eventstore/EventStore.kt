package app.eventstore

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the monitor's notable events (low storage space, low frame rate) and when each last happened.
 */
class EventStore {

    class Event(val name: String) {
        private val counter = AtomicInteger()

        @Volatile
        var lastTimeMs: Long = 0L
            private set

        val count: Int
            get() = counter.get()

        fun record() {
            lastTimeMs = System.currentTimeMillis()
            counter.incrementAndGet()
        }
    }

    private val lowSpace = Event("low_space")
    private val lowFps = Event("low_fps")

    fun lowSpaceEvent(): Event = lowSpace

    fun lowFpsEvent(): Event = lowFps
}
