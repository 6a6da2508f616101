/*
 * Describes one confirm dialog: its pop name, its priority, and whether the order id keys it.
 */
package app.ids2

import com.dalveren.foody.driver.order.ConfirmDialogPriority

class ConfirmDialogSpec(val popName: String, val priority: ConfirmDialogPriority, val isBindOrderId: Boolean)
