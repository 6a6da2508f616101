package ordercancel

import app.delivery.dto.DriverIncentive
import app.delivery2.DriverDeliveryOrder
import app.delivery2.PickupOrder
import com.google.gson.annotations.SerializedName

/**
 * The body of an order-cancel push (OrderCancelProcessor, PickUpOrderCancelProcessor): what was
 * cancelled and why (cancelDelivery), the driver's delivery order with its counts and fees, the
 * pickup order of a warehouse pickup, the incentives it counted towards and the delivered and
 * cancelled items whose fees make up the shown amount (driver.push.OrderMapper).
 * Stored as JSON in order_cancel until its dialog can show.
 */
data class OrderCancelInfo(
    @SerializedName("cancel_delivery") val cancelDelivery: CancelDeliveryInfo? = null,
    @SerializedName("driver_delivery_order") val driverDeliveryOrder: DriverDeliveryOrder? = null,
    @SerializedName("pickup_order") val pickupOrder: PickupOrder? = null,
    @SerializedName("driver_incentives") val incentives: List<DriverIncentive>? = null,
    @SerializedName("order_codes") val orderCodes: OrderCodes? = null,
    @SerializedName("delivered_items") val deliveredItems: List<FeeItem>? = null,
    @SerializedName("cancel_items") val cancelItems: List<FeeItem>? = null,
) {
    /** The codes an order is shown by: its label, or its tracking number with a fallback. */
    data class OrderCodes(
        @SerializedName("label") val label: String? = null,
        @SerializedName("primary") val primary: String? = null,
        @SerializedName("fallback") val fallback: String? = null,
    )

    /** One item's fee amount. */
    data class FeeItem(
        @SerializedName("amount") val amount: String? = null,
    )
}

/**
 * The cancellation itself: its type (10179 and 2033 for an unresponsive driver, 1026 and 1027 for
 * an SPX order), who cancelled (reason 3 = the driver), the cancelled order and store, the pop it
 * belongs to, the order's service type and pick-up number, and the texts of the cancel pop.
 */
data class CancelDeliveryInfo(
    @SerializedName("type") val type: Int? = null,
    @SerializedName("reason") val reason: Int? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("store_id") val storeId: String? = null,
    @SerializedName("pop_id") val popId: String? = null,
    @SerializedName("service_type") val serviceType: Int? = null,
    @SerializedName("quantity") val quantity: Int? = null,
    @SerializedName("priority") val priority: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("remark") val remark: String? = null,
)
