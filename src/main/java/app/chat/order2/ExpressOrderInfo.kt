/*
 * Gson-mapped express order; driverDeliveryOrderId has no @SerializedName and buyerName may be
 * null.
 */
package app.chat.order2

import app.delivery.model.VALUES
import com.google.gson.annotations.SerializedName

data class ExpressOrderInfo (
    var driverDeliveryOrderId: String? = null,
    @SerializedName("bizId")
    var bizId: Int = 0,
    @SerializedName("orderId")
    var orderId: String = "",
    @SerializedName("serviceType")
    var serviceType: Int = 0,
    @SerializedName("buyerName")
    var buyerName: String? = null,
    @SerializedName("deliveryStatus")
    var deliveryStatus: Int = 0,
    @SerializedName("deliveryOrderId")
    var deliveryOrderId: String = "",
    @SerializedName("referenceOrderId")
    var referenceOrderId: String = ""
) {
    /**
     * Recomputed on each read; true exactly when deliveryStatus is not one of VALUES.values.
     */
    val isStatusNotListed: Boolean
        get() = !VALUES.values.contains(deliveryStatus)
}
