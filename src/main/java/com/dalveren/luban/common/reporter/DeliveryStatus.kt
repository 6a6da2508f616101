package com.dalveren.luban.common.reporter

/** How a report upload went: taken by the server, to be tried again later, or refused for good. */
enum class DeliveryStatus {
    DELIVERED,
    UNDELIVERED,
    FAILURE,
}
