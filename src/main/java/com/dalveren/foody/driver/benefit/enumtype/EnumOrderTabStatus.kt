package com.dalveren.foody.driver.benefit.enumtype

/**
 * Status tab of the benefit orders screen, in the order its tabs show.
 */
enum class EnumOrderTabStatus {
    TO_RECEIVE,
    COMPLETED,
    CANCELLED,
    REFUND,
}
