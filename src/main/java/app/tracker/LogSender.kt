/*
 * Sends encoded tracking data on a background executor, gated by an event-type strategy switch.
 */
package app.tracker

import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import tracker.action.EncodedUserAction

internal class LogSender : DataSender {
    private fun uploadData(data: ByteArray) {
        try {
            val logManager: EncodedUserAction = EncodedUserAction(data)
            // Upload failures are printed and dropped, so no retry or error reaches the caller.
            logManager.syncLog()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun send(data: ByteArray) {
        // Data is sent only when the strategy entry under key 5 exists and is enabled. A missing
        // entry compares as not true, so nothing is sent.
        if (EventTypeStrategyManager.getDic().get(5)
                ?.enable == true
        ) {
            ExecutorsManager.getDataService().execute { uploadData(data) }
        }
    }
}
