/*
 * Reports tracking events and device tokens through EventLogger. An event source is wrapped in a
 * UserBehaviorBuilder and logged straight away. A token is handled on the tracker's data executor,
 * where it must pass several checks before it is logged synchronously.
 */
package app.tracker2

import behavior.UserBehaviorBuilder
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.TrackerFactory
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.model.EventDataSource
import com.dalveren.shopeetracker.strategy.EventTypeStrategy
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager

class DefaultDataReporter : DataReporter {
    override fun reportEventSource(source: EventDataSource) {
        val builder = UserBehaviorBuilder()
        builder.setEventDataSource(source)
        logUserBehavior(builder)
    }

    override fun reportDeviceToken(token: String) {
        // The call returns at once. The checks and logging below run later on
        // ExecutorsManager.dataService.
        ExecutorsManager.dataService.execute {
            if (!ShopeeTracker.isInitialized()) {
                // Before the tracker is initialised, the token is handed to DeviceInfoManager to
                // save, and nothing is reported now.
                DeviceInfoManager.saveTokenWhenNotInit(token)
                return@execute
            }
            // Stops when DeviceInfoManager's check on this token returns false.
            if (!DeviceInfoManager.checkNewDeviceToken(token)) {
                return@execute
            }
            // only report when the strategy for event type 6 is enabled
            val strategy: EventTypeStrategy? = EventTypeStrategyManager.dic[6]
            // A missing strategy entry is treated the same as a disabled one.
            if (strategy == null || !strategy.enable) {
                return@execute
            }
            val builder = UserBehaviorBuilder(
                operation = "action_report_device_token",
                pageType = "extra_device_info",
                data = mapOf("device_token" to token),
                eventType = 57L
            )
            // Uses the synchronous logger inside the executor task. hasSendDeviceToken is recorded
            // only after this call returns without throwing.
            EventLogger.syncLogUserBehaviorBuilder(builder)
            DeviceInfoManager.hasSendDeviceToken(token)
        }
    }

    private fun logUserBehavior(builder: UserBehaviorBuilder) {
        EventLogger.logUserBehaviorBuilder(builder)
    }

    companion object {
        /** TrackingTask's call: the device token through the tracker's user-behaviour reporter. */
        @JvmStatic
        fun sendToken(token: String) = TrackerFactory.ubtTracker.reportDeviceToken(token)
    }
}
