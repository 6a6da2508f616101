/*
 * Turns each incoming EventDataSource into an EventBuilder and logs it through EventLogger when
 * the tracker is initialized and the strategy flags allow it.
 */
package tracking

import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.model.EventDataSource
import com.dalveren.shopeetracker.strategy.EventTypeStrategy
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager

class EventDispatcher2 : EventListener2 {
    override fun onEvent(dataSource: EventDataSource) {
        dispatch(EventBuilder().apply {
            fromDataSource(dataSource)
        })
    }

    fun dispatch(builder: EventBuilder) {
        // Events arriving before initialization are dropped, not queued.
        if (!ShopeeTracker.isInitialized()) {
            return
        }
        // Strategy 7 gates both logs; strategy 6 is checked only inside its branch, so with 7 off
        // nothing is logged.
        var strategy: EventTypeStrategy? = EventTypeStrategyManager.getDic()[7]
        if (strategy != null && strategy.enable) {
            EventLogger.logRealtimeUserBehaviorBuilder(builder)
            strategy = EventTypeStrategyManager.getDic()[6]
            if (strategy != null && strategy.enable) {
                EventLogger.logUserBehaviorBuilder(builder.toBuilder())
            }
        }
    }
}
