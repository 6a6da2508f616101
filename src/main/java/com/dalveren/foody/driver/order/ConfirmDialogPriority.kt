package com.dalveren.foody.driver.order

/**
 * Rank of an order confirm dialog: one may show only while no dialog of a higher rank is up for
 * the order (OrderConfirmDialogManager compares them in declaration order).
 */
enum class ConfirmDialogPriority {
    LOW,
    HIGH,
}
