package app.driver.api

import androidx.annotation.AnyThread
import com.dalveren.foody.driver.location.business.model.BriefLocation
import app.driver2.DriverLocation
import app.driver2.MixDeliveriesItem
import app.ids2.OrderRemoteSource
import app.log.LoggerFacade
import ntp.NtpUtil
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Shared by the whole process: the queue and the copy-on-write listener lists let callbacks run
 * while other threads add or remove entries.
 */
object DeliveriesHelper {
    private val orders = ConcurrentLinkedQueue<MixDeliveriesItem>()

    private var lastRefreshTime = 0L

    private val deliveryListeners = CopyOnWriteArrayList<DeliveryListener>()
    private val orderChangeListeners = CopyOnWriteArrayList<OrderChangeListener>()

    @AnyThread
    fun addDeliveryListener(listener: DeliveryListener) {
        deliveryListeners.addIfAbsent(listener)
    }

    fun addOrder(
        orderId: String?,
        storeLat: Double?, storeLng: Double?,
        orderLat: Double?, orderLng: Double?
    ) {
        // The first item for an orderId wins, and a second null id also counts as a duplicate.
        if (orders.any { it.orderId == orderId }) return
        MixDeliveriesItem(
            orderId = orderId,
            storeAddress = BriefLocation(storeLat ?: 0.0, storeLng ?: 0.0),
            deliveryAddress = BriefLocation(orderLat ?: 0.0, orderLng ?: 0.0),
        ).let {
            orders += it
            LoggerFacade.debug(TAG) { "onOrderStart() >>> ${it.orderId}" }
            // Delivery listeners hear about the new order before the order-change listeners.
            deliveryListeners.forEach { listener -> listener.onDeliveryChanged(it) }
            notifyOrdersChanged()
            return
        }
    }

    interface OrderChangeListener {

        fun onOrdersChanged()

    }

    fun addOrderChangeListener(listener: OrderChangeListener) {
        orderChangeListeners.addIfAbsent(listener)
    }

    fun removeOrderChangeListener(listener: OrderChangeListener) {
        orderChangeListeners -= listener
    }

    fun notifyOrdersChanged() {
        orderChangeListeners.forEach { it.onOrdersChanged() }
    }

    /**
     * Replaces the whole list, and null empties it. Example: last=[A,B], new=[B,C] reports only A
     * as ended; C gets no start callback.
     */
    fun setOngoingOrders(newOrders: List<MixDeliveriesItem>?) {
        LoggerFacade.debug(TAG) { "setOnGoingOrders() >>> ${newOrders?.map { it.orderId }}" }
        // 计算差异
        val lastOrders = ArrayList(orders)
        orders.clear()
        newOrders?.let(orders::addAll)
        val currOrders = ArrayList(orders)

        val endOrders = lastOrders
            .filter { lastOrder ->
                lastOrder?.orderId != null && currOrders.none { it?.orderId == lastOrder.orderId }
            }
        LoggerFacade.debug(TAG) {
            @Suppress("ALL")
            "compute diff >>>\nlast=${lastOrders.map { it?.orderId }}\ncurr=${currOrders.map { it?.orderId }}\nendOrders=${endOrders.map { it.orderId }}\n"
        }

        endOrders.forEach {
            LoggerFacade.debug(TAG) { "onOrderEnd() >>> ${it.orderId}" }
            deliveryListeners.forEach { listener -> listener.onDeliveryUpdated(it) }
        }

        // Fires even when nothing ended.
        notifyOrdersChanged()
    }

    /**
     * Returns the live queue, so callers see later changes, and their own changes reach no
     * listener.
     */
    fun getOrders(): ConcurrentLinkedQueue<MixDeliveriesItem> {
        return orders
    }

    fun getOrderCount(): Int {
        return orders.size
    }

    suspend fun fetchOngoingState() =
        OrderRemoteSource.fetchSummary()

    suspend fun fetchDeliveries() =
        OrderRemoteSource.fetchDriverInfo()

    private const val TAG = "DeliveriesHelper"
    /**
     * 刷新订单消息，距上次刷新不足 10s 时跳过
     */
    fun refreshDeliveries() {
        LoggerFacade.debug(TAG) { "Deliveries refresh" }
        val ntpUtil = NtpUtil
        // The gap is 10 000 ms of NTP time: after a refresh at 100000, a call at 105000 is skipped
        // and one at 110000 goes through.
        synchronized(this) {
            if (ntpUtil.realTimestamp - lastRefreshTime < 10000L) {
                LoggerFacade.debug(TAG) { "lastUpdateTime : $lastRefreshTime, too near skip refresh" }
                return
            }
            lastRefreshTime = ntpUtil.realTimestamp
        }
        OrderRemoteSource.prefetchSummary()
    }

    suspend fun submitAction(
        deliveryOrderId: String,
        action: Int,
        location: DriverLocation
    ) = OrderRemoteSource.updateDriverLocation(deliveryOrderId, action, location)


}
