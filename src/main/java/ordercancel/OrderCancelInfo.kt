package ordercancel

import app.delivery.dto.DriverIncentive
import app.delivery2.DriverDeliveryOrder
import app.delivery2.PickupOrder
import yc.c_2

/**
 * The body of an order-cancel push (OrderCancelProcessor, PickUpOrderCancelProcessor): what was
 * cancelled and why (cancelDelivery), the driver's delivery order with its counts and fees, the
 * pickup order of a warehouse pickup, the incentives it counted towards and the delivered and
 * cancelled items whose fees make up the shown amount (driver.push.OrderMapper).
 * Stored as JSON in order_cancel until its dialog can show.
 */
data class OrderCancelInfo(
    @c_2("cancel_delivery") val cancelDelivery: CancelDeliveryInfo? = null,
    @c_2("driver_delivery_order") val driverDeliveryOrder: DriverDeliveryOrder? = null,
    @c_2("pickup_order") val pickupOrder: PickupOrder? = null,
    @c_2("driver_incentives") val incentives: List<DriverIncentive>? = null,
    @c_2("order_codes") val orderCodes: OrderCodes? = null,
    @c_2("delivered_items") val deliveredItems: List<FeeItem>? = null,
    @c_2("cancel_items") val cancelItems: List<FeeItem>? = null,
) {
    /** The codes an order is shown by: its label, or its tracking number with a fallback. */
    data class OrderCodes(
        @c_2("label") val label: String? = null,
        @c_2("primary") val primary: String? = null,
        @c_2("fallback") val fallback: String? = null,
    )

    /** One item's fee amount. */
    data class FeeItem(
        @c_2("amount") val amount: String? = null,
    )
}

/**
 * The cancellation itself: its type (10179 and 2033 for an unresponsive driver, 1026 and 1027 for
 * an SPX order), who cancelled (reason 3 = the driver), the cancelled order and store, the pop it
 * belongs to, the order's service type and pick-up number, and the texts of the cancel pop.
 */
data class CancelDeliveryInfo(
    @c_2("type") val type: Int? = null,
    @c_2("reason") val reason: Int? = null,
    @c_2("status") val status: Int? = null,
    @c_2("order_id") val orderId: String? = null,
    @c_2("store_id") val storeId: String? = null,
    @c_2("pop_id") val popId: String? = null,
    @c_2("service_type") val serviceType: Int? = null,
    @c_2("quantity") val quantity: Int? = null,
    @c_2("priority") val priority: Int? = null,
    @c_2("title") val title: String? = null,
    @c_2("subtitle") val subtitle: String? = null,
    @c_2("remark") val remark: String? = null,
)
