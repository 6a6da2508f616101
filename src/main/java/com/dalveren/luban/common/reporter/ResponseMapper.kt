package com.dalveren.luban.common.reporter

/**
 * An upload's HTTP status as a delivery status: 2xx delivered; 408, 429 and 5xx (the server may
 * take it later) undelivered; any other status refused.
 */
object ResponseMapper {
    @JvmStatic
    val instance: ResponseMapper
        get() = this

    fun mapCode(code: Int): DeliveryStatus = when (code) {
        in 200..299 -> DeliveryStatus.DELIVERED
        408, 429, in 500..599 -> DeliveryStatus.UNDELIVERED
        else -> DeliveryStatus.FAILURE
    }

    fun toDeliveryStatus(code: Int): DeliveryStatus = mapCode(code)
}
