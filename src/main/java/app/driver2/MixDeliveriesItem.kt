/*
 * Gson model of one delivery entry that mixes camelCase and snake_case JSON keys; every field is
 * nullable with a null default, so keys missing from the payload leave their field null.
 */
package app.driver2

import com.dalveren.foody.driver.location.business.model.BriefLocation
import com.google.gson.annotations.SerializedName

data class MixDeliveriesItem(
    @SerializedName("serviceType")
    val serviceType: Int? = null,
    @SerializedName("delivery_type")
    val deliveryType: Int? = null,
    @SerializedName("orderId")
    val orderId: String? = null,
    @SerializedName("delivery_order_id")
    val deliveryOrderId: String? = null,
    @SerializedName("storeAddress")
    val storeAddress: BriefLocation? = null,
    @SerializedName("deliveryAddress")
    val deliveryAddress: BriefLocation? = null,
    @SerializedName("orderType")
    val orderType: Int? = null,
    @SerializedName("buyerId")
    val buyerId: String? = null,
    @SerializedName("receiverId")
    val receiverId: String? = null,
    @SerializedName("orderState")
    val orderState: Int? = null
)
