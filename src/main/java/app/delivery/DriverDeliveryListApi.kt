/*
 * Turns the driver delivery-list JSON response into a flat list of MixDeliveriesItem values for
 * the OngoingOrderParser base, which gets the request path from getPathPattern. queryEntries
 * decodes the body into the Gson-annotated data classes below and keeps the result only when code
 * is 0. It then expands each union delivery into one item per delivery order through
 * toDeliveryItems, which picks the start address with selectStoreAddress.
 */
package app.delivery

import app.delivery.dto.DeliveryAddress
import app.delivery.dto.Location2
import app.delivery2.DriverDeliveryOrder
import app.driver2.MixDeliveriesItem
import app.json.fromJsonString
import com.google.gson.annotations.SerializedName

class DriverDeliveryListApi : OngoingOrderParser() {

    override fun getPathPattern() = path

    override fun queryEntries(respJson: String): List<MixDeliveriesItem> {
        // A body for which fromJsonString returns null yields an empty list rather than an error.
        val resp = respJson.fromJsonString<DeliveryListResp>() ?: return emptyList()
        // A missing code is also not 0, so it is treated as failure too.
        if(resp.code != 0) return emptyList()
        // Null union items are skipped and the per-union lists are concatenated, so unions with 2
        // and 3 orders give 5 entries. Missing data or deliveries gives an empty list.
        return resp.data?.deliveries?.mapNotNull {
            it?.toDeliveryItems()
        }.orEmpty().flatten()
    }

    /**
     * Every order in the union gets the union's serviceType, not the per-order service_type field.
     * A null deliveryOrders gives an empty list.
     */
    fun UnionDeliveryItem.toDeliveryItems() = deliveryOrders?.map {c->
        val content = c.deliveryOrderContent
        // startOn takes the content's order_id field, and orderId takes its id field.
        val startOn = content?.orderId
        val orderId = content?.id
        // A null content or address leaves the start location null instead of throwing.
        val startLocation = selectStoreAddress(c, serviceType)?.toBriefLocation()
        val destinationLocation = content?.deliveryAddress?.location?.toBriefLocation()
        val type = serviceType
        val senderId = c.order?.receiverId
        val deliveryType = content?.deliveryType
        MixDeliveriesItem(
            type, deliveryType, startOn, orderId, startLocation, destinationLocation, receiverId = senderId)
    }.orEmpty()

    // Service type 1 starts at the store address, every other type at the pickup address
    fun selectStoreAddress(c: OrderStackApiDeliveryOrder, type: Int?) =
        if(type == 1){
            // store_address is read as a location directly, whereas pickup_address is unwrapped to
            // its location field.
            c.deliveryOrderContent?.storeAddress
        }else{
            c.deliveryOrderContent?.pickUpAddress?.location
        }

    /**
     * Defaults on every field give Kotlin a no-arg constructor, so keys absent from the JSON stay
     * null and every read must null-check.
     */
    data class DeliveryListResp(
        @SerializedName("code")
        val code: Int? = null,
        @SerializedName("msg")
        val msg: String? = null,
        @SerializedName("data")
        val data: UnionDeliveriesData? = null
    )

    data class UnionDeliveriesData(
        @SerializedName("union_deliveries")
        val deliveries: List<UnionDeliveryItem?>? = null
    )

    data class UnionDeliveryItem(
        @SerializedName("service_type")
        val serviceType: Int? = null,
        @SerializedName("delivery_orders")
        val deliveryOrders: List<OrderStackApiDeliveryOrder>? = null,
        @SerializedName("driver_delivery_order")
        val driverDeliveryOrder: DriverDeliveryOrder? = null,
        @SerializedName("pickup_order")
        val pickupOrder: PickupOrder? = null
    )

    data class OrderStackApiDeliveryOrder(
        @SerializedName("delivery_order")
        val deliveryOrderContent: OrderStackApiDeliveryOrderContent? = null,
        @SerializedName("order")
        val order: Order? = null,
        @SerializedName("store")
        val store: Store? = null
    )

    data class OrderStackApiDeliveryOrderContent(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("order_id")
        val orderId: String? = null,
        @SerializedName("driver_delivery_order_id")
        val driverDeliveryOrderId: String? = null,
        @SerializedName("service_type")
        val serviceType: Int? = null,
        @SerializedName("delivery_status")
        val deliveryStatus: Int? = null,
        @SerializedName("delivery_address")
        val deliveryAddress: DeliveryAddress? = null,
        @SerializedName("store_address")
        val storeAddress: Location2? = null,
        @SerializedName("pickup_address")
        var pickUpAddress: DeliveryAddress? = null,
        @SerializedName("delivery_type")
        var deliveryType: Int? = null,
    )

    data class Order(
        @SerializedName("receiver_id")
        val receiverId: String? = null,
        @SerializedName("sender_name")
        val senderName: String? = null,
        @SerializedName("sender_id")
        val senderUid: String? = null,
        @SerializedName("reference_order_id")
        val referenceOrderId: String? = null
    )

    data class PickupOrder(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("pickup_address")
        val pickupAddress: DeliveryAddress? = null
    )


    data class Store(
        @SerializedName("name")
        val name: String? = null
    )

    /**
     * Returned by getPathPattern as a literal path with no variable segments.
     */
    val path = "/api/driver/v2/driver-deliveries"
}
