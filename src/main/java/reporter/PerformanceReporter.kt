package reporter

import com.dalveren.shopeetracker.TrackerFactory
import event.data.EventData

/** Sends a performance event through the tracker's performance reporter. */
object PerformanceReporter {
    @JvmStatic
    fun report(data: EventData) {
        TrackerFactory.performance.report(data)
    }
}
