package logging

import com.dalveren.shopeetracker.TrackerFactory

/** Hands the APM's protobuf records to the tracker's APM sender, which sends them in batches. */
class LogManager private constructor() {
    fun handle(data: ByteArray) {
        TrackerFactory.apmsTracker.send(data)
    }

    /** Whether the record was sent at once; the tracker only batches, so it takes none this way. */
    fun accepts(data: ByteArray): Boolean = false

    companion object {
        private val instance = LogManager()

        @JvmStatic
        fun getInstance(): LogManager = instance
    }
}
