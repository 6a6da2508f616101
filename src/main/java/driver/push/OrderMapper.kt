/*
 * Extension helpers that turn an OrderCancelInfo into the OrderStackCancelInfo display model.
 * toOrderDetail takes fields directly from the delivery order and the cancel card, and calls
 * displayPrice, getStatusLabel and getTotalDistance for the derived text. displayPrice relies on
 * sumItemPrices as its last fallback. diffAmount gives the same kind of count for a completed
 * order.
 */
package driver.push

import app.order.completion.OrderCompleteInfo
import app.ids2.OrderUtils.parseLongOrZero
import ordercancel.OrderCancelInfo

internal fun OrderCancelInfo.toOrderDetail(): OrderStackCancelInfo {
    val order = driverDeliveryOrder
    return OrderStackCancelInfo(
        remainingOrderCount = order?.run { (totalNum ?: 0) - (cancelNum ?: 0) } ?: 0,
        price = displayPrice(),
        orderIds = incentives?.mapNotNull { it.id },
        deliverySN = getStatusLabel(),
        orderTag = cancelDelivery?.title,
        assignedName = cancelDelivery?.subtitle,
        remark = cancelDelivery?.remark,
        statusCode = order?.driverDeliveryStatus,
        orderId = order?.id,
        orderNo = order?.id,
        orderType = cancelDelivery?.orderId,
        orderStatus = cancelDelivery?.serviceType?.toString(),
        completedOrderCount = order?.completeNum,
        cancelCode = cancelDelivery?.type,
        isSuccess = cancelDelivery?.status == 3,
        surgeFee = getTotalDistance(),
        priority = cancelDelivery?.priority
    )
}

internal fun OrderCancelInfo.displayPrice(): String {
    val order = driverDeliveryOrder
    // When the order has a shipping fee, the base fee is used alone, or "0" if it is missing.
    if (order?.hasShippingFee() == true) {
        return order.shippingFeeItems?.shippingBaseFee ?: "0"
    }
    val total = order?.totalShippingFee
    if (!total.isNullOrBlank()) return total
    // For example, a shippingFeeTotal of "120" plus items worth 30 gives "150".
    return (parseLongOrZero(order?.shippingFeeTotal) + sumItemPrices()).toString()
}

internal fun OrderCancelInfo.sumItemPrices(): Long {
    var sum = 0L
    // Status 100 adds up the delivered item amounts, status 200 adds up the cancelled item
    // amounts, and any other status gives 0.
    when (driverDeliveryOrder?.driverDeliveryStatus) {
        100 -> {
            deliveredItems?.forEach { sum += parseLongOrZero(it.amount) }
        }

        200 -> {
            cancelItems?.forEach { sum += parseLongOrZero(it.amount) }
        }
    }
    return sum
}

internal fun OrderCancelInfo.getTotalDistance(): String? {
    val order = driverDeliveryOrder ?: return null
    // Returns null unless a shipping fee exists; otherwise it returns the sum of surge and dynamic
    // surge, for example 20 + 5 gives "25", with a missing value counted as 0.
    if (!order.hasShippingFee()) return null
    val items = order.shippingFeeItems
    val surge = items?.shippingSurgeFee?.let { parseLongOrZero(it) } ?: 0L
    val dynamic = items?.shippingSurgeFeeDynamic?.let { parseLongOrZero(it) } ?: 0L
    return (surge + dynamic).toString()
}

// Builds the " #<value> " suffix for the order, chosen by the order's service type
internal fun OrderCancelInfo.getStatusLabel(): String {
    val card = cancelDelivery ?: return " "
    val reason = orderCodes
    return when (card.serviceType) {
        1 -> {
            // A quantity of -1 yields only the blank spacer.
            if (card.quantity == -1) " " else " #${card.quantity} "
        }

        3 -> {
            val label = reason?.label
            if (label.isNullOrBlank()) " " else " #$label "
        }

        2, 4, 5 -> {
            // The primary value is used first, then the fallback; blank values are skipped, and a
            // single space is returned when neither is usable.
            val primary: String? = reason?.primary?.takeUnless { it.isBlank() }
                ?: reason?.fallback?.takeUnless { it.isBlank() }
            primary?.let { " #$it " } ?: " "
        }

        else -> " "
    }
}

internal val OrderCompleteInfo.diffAmount: Int
    get() {
        val order = driverDeliveryOrder
        val total = order?.totalNum ?: 0
        val complete = order?.completeNum ?: 0
        // Orders still not completed; for example, 5 total with 3 completed gives 2.
        return total - complete
    }
