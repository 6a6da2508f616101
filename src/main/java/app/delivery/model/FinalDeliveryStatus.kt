package app.delivery.model

/**
 * The delivery statuses after which a delivery is over: 5 (delivered) and 6 (cancelled), the two
 * the order history tells apart (ChatOrderInfoView opens its completed and cancelled pages for
 * them). A chat shows the buyer's name only while its delivery is not in this set
 * (ChatToolbarViewModel).
 */
object FinalDeliveryStatus {
    val values: Set<Int> = setOf(5, 6)
}

/**
 * The delivery statuses an order in a chat's order strip is listed under in the order history:
 * the final ones (ExpressOrderInfo / ExtendedDeliveryOrderInfo.isStatusNotListed opens any other
 * as an ongoing order).
 */
object VALUES {
    val values: Set<Int>
        get() = FinalDeliveryStatus.values
}
