package app.crypto

import app.tracking.data.EncryptedUserAction
import app.tracking.data.ShpDataPoint
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.Logger

/**
 * Syncs each data point on the tracker's data executor while the strategy
 * for event type 4 is enabled.
 */
class DataPointReporter : DataPointListener {
    /** Syncs one data point and logs any failure. */
    private fun syncDataPoint(dataPoint: ShpDataPoint) {
        try {
            EncryptedUserAction(dataPoint).syncLog()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onDataPoint(dataPoint: ShpDataPoint) {
        // The strategy is read on every call, so toggling it affects the next data point.
        val strategy = EventTypeStrategyManager.dic[4]
        if (strategy == null || !strategy.enable) {
            // skip when the strategy is missing or disabled
            return
        }
        // Syncing runs off the caller's thread, and failures are only logged, never rethrown.
        ExecutorsManager.dataService.execute { syncDataPoint(dataPoint) }
    }
}
