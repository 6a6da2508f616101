package app.push.orderready

import app.json.JsonName

/**
 * Order-ready push payload. Any of the three objects may be absent and then stays null.
 */
data class OrderReadyInfo(
        @JsonName(value = "delivery_order")
        val deliveryInfo: DeliveryInfo? = null,
        @JsonName(value = "order")
        val orderInfo: OrderInfo? = null,
        @JsonName(value = "store")
        val storeInfo: StoreInfo? = null

)
