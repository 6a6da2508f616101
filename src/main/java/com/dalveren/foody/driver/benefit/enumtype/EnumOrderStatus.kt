package com.dalveren.foody.driver.benefit.enumtype

/**
 * Status of one benefit order as the server reports it.
 */
enum class EnumOrderStatus {
    CREATED,
    PAID,
    FULFILLED,
    COMPLETED,
    CANCELLED,
    REFUNDED,
    EXPIRED,
}
