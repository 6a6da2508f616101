/*
 * Reports an event by checking a strategy switch on the calling thread, then building and syncing
 * a TrackingAction on the data service executor. Null events and a missing or disabled strategy
 * return at once, before anything is queued. Failures during the upload are logged on the worker
 * thread and never reach the caller.
 */
package event.tracker

import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategy
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.Logger
import event.data.EventData
import event.data.TrackingAction

internal class EventReporterImpl : EventReporter {
    override fun report(data: EventData?) {
        if (data == null) {
            return
        }
        // The strategy stored under key 3 gates reporting; the cast yields null when no entry
        // exists.
        val tet = EventTypeStrategyManager.dic[3] as EventTypeStrategy?
        if (tet == null || !tet.enable) {
            // fast exit
            return
        }
        // The caller returns right after queuing, so report never blocks on the sync.
        ExecutorsManager.dataService.execute { upload(data) }
    }

    companion object {
        private fun upload(data: EventData) {
            try {
                val trackingAction = TrackingAction(data)
                trackingAction.syncLog()
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }
}
