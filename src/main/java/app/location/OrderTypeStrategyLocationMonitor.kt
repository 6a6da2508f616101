/*
 * Location monitor whose polling interval follows the current orders. A coroutine on the IO
 * dispatcher loops: it fetches a location, then waits for the smallest configured interval among
 * the order types of the current deliveries.
 */
package app.location

import android.location.Location
import app.config4.ConfigHolder
import app.driver.api.DeliveriesHelper
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.dalveren.foody.driver.global.config.data.OrderTypeIntervalItem
import java.util.concurrent.TimeUnit

class OrderTypeStrategyLocationMonitor : BaseLocationMonitor() {

    private var job: Job? = null

    /**
     * Read once at construction, so later config changes are not picked up by this instance.
     */
    private val orderTypeIntervals: List<OrderTypeIntervalItem> =
        ConfigHolder.configManager.config.locationMonitorConfig.order_type_strategy.intervalList

    /**
     * Orders whose type has no configured interval are skipped, and if none match, the wait falls
     * back to 10 seconds. For example, matching intervals of 5 and 15 give 5 seconds, returned as
     * 5000 ms.
     */
    private fun computeFetchInterval(location: Location?): Long {
        val results = DeliveriesHelper.getOrders().mapNotNull { data ->
            orderTypeIntervals.firstOrNull { it.orderType == data.orderType }?.interval
        }

        val defaultInterval = results.minOrNull() ?: 10L

        return TimeUnit.SECONDS.toMillis(defaultInterval)
    }

    override val tag
        get() = OrderTypeStrategyLocationMonitor::class.java.name

    override fun startTimer() {
        job = GlobalScope.launch(AppDispatchers.io) {
            while (true) {
                refetchLocation()
                val location = fetchLocation()
                val interval = computeFetchInterval(location)
                scheduleNextFetch(interval)
                delay(interval)
            }
        }
    }

    override fun stopTimer() {
        job?.cancel()
    }
}
