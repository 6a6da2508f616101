package app.chat.order2

import app.delivery.model.VALUES
import yc.c_2

data class ExpressOrderInfo (
    var driverDeliveryOrderId: String? = null,
    @c_2("bizId")
    var bizId: Int = 0,
    @c_2("orderId")
    var orderId: String = "",
    @c_2("serviceType")
    var serviceType: Int = 0,
    @c_2("buyerName")
    var buyerName: String? = null,
    @c_2("deliveryStatus")
    var deliveryStatus: Int = 0,
    @c_2("deliveryOrderId")
    var deliveryOrderId: String = "",
    @c_2("referenceOrderId")
    var referenceOrderId: String = ""
) {
    /**
     * True for any deliveryStatus not found in VALUES.values.
     */
    val isStatusNotListed: Boolean
        get() = !VALUES.values.contains(deliveryStatus)
}
