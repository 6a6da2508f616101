/*
 * Pairs a delivery order with an optional DeliveriesResp action, passing every field of the given
 * DeliveryOrderInfo to the superclass constructor.
 */
package app.chat.order2

import app.delivery.model.DeliveriesResp
import app.delivery.model.VALUES

/**
 * Fields are copied at construction, so later reassignments on the source object do not reach this
 * one.
 */
class ExtendedDeliveryOrderInfo(deliveryOrderInfo: DeliveryOrderInfo, val action: DeliveriesResp?) : DeliveryOrderInfo(
        deliveryOrderInfo.bizId,
        deliveryOrderInfo.orderId,
        deliveryOrderInfo.deliveryOrderId,
        deliveryOrderInfo.storeId,
        deliveryOrderInfo.merchantName,
        deliveryOrderInfo.deliveryOrderPickUpSeq,
        deliveryOrderInfo.deliveryStatus,
        deliveryOrderInfo.productInfo,
        deliveryOrderInfo.totalCount,
        deliveryOrderInfo.note
) {

    val isStatusNotListed: Boolean
        get() = !VALUES.values.contains(deliveryStatus)
}
