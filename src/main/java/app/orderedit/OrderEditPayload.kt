package app.orderedit

import app.order.dao.OrderEditTableItem
import com.google.gson.annotations.SerializedName

/**
 * The order-edited push's body: the delivery, the order (with its pickup sequence) and the store the
 * edit concerns. Every part is nullable, so payloads missing keys still deserialize.
 */
data class OrderEditPayload(
  @SerializedName("delivery_info")
  val deliveryInfo: DeliveryInfo? = null,
  @SerializedName("order_info")
  val orderInfo: OrderInfo? = null,
  @SerializedName("store_info")
  val storeInfo: StoreInfo? = null,
)

data class DeliveryInfo(
  @SerializedName("id")
  val id: String? = null,
) {
  /** The delivery's id, as OrderEditProcessor names it. */
  val deliveryId: String? get() = id
}

/** Rebuilds the payload of an edit cached in the order_edit table (the ids and the pickup sequence it keeps). */
object OrderEditPayloadMapper {
  fun toPayload(item: OrderEditTableItem): OrderEditPayload = OrderEditPayload(
    deliveryInfo = DeliveryInfo(item.deliveryId),
    orderInfo = OrderInfo(item.orderId, item.pickUpSeq),
    storeInfo = StoreInfo(item.storeId),
  )
}
