package app.order.completion

import app.delivery2.DriverDeliveryOrder
import yc.c_2

/**
 * The body of an order-complete push: the driver's delivery order with its counts and fees, the
 * service type, the shipping fee earned and the incentives it counts towards. Stored as JSON in
 * spx_order_complete until its pop can show.
 */
data class OrderCompleteInfo(
    @c_2("driver_delivery_order") val driverDeliveryOrder: DriverDeliveryOrder? = null,
    @c_2("service_type") val serviceType: Int? = null,
    @c_2("shipping_fee") val shippingFee: String? = null,
    @c_2("incentive_ids") val incentiveIds: List<Int>? = null,
)
