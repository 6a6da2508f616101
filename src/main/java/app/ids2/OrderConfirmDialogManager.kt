/*
 * Checks and closes order confirm dialogs through a pop manager fetched lazily from ServiceLoader,
 * using a fixed table of three dialog specs. canShow allows a dialog only when no higher-priority
 * dialog is already shown. Each spec's isBindOrderId decides whether the order id or null is sent
 * as the pop key.
 */
package app.ids2

import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.dorrovik.IDorroVik
import com.dalveren.foody.driver.order.ConfirmDialogPriority

object OrderConfirmDialogManager {
    val instance: OrderConfirmDialogManager get() = this

    val dialogs: List<ConfirmDialogSpec> = listOf(
        ConfirmDialogSpec("CancelOrderDialog", ConfirmDialogPriority.HIGH, true),
        ConfirmDialogSpec("EditOrderDialog", ConfirmDialogPriority.LOW, true),
        ConfirmDialogSpec("UnresponsivePickupsDialog", ConfirmDialogPriority.LOW, false)
    )
    private val popManagerLazy = lazy { ServiceLoader.getService(IDorroVik::class.java) }
    val popManager get() = popManagerLazy.value

    fun canShow(popName: String, orderId: String?): Boolean {
        // An unknown popName is logged and allowed to show, because there is no priority to
        // compare it against.
        val priority = dialogs.firstOrNull { it.popName == popName }?.priority ?: run {
            LoggerFacade.warn("OrderConfirmDialogManager") { "check failed because get priority failed. popName=$popName." }
            return true
        }

        return dialogs
            .filter { it.priority > priority }
            .takeIf {
                // When the pop manager is null, isPopExist yields null rather than true, so that
                // dialog counts as absent.
                it.none { dlg ->
                    popManager?.isPopExist(dlg.popName, if (dlg.isBindOrderId) orderId else null) == true
                }
            }
            ?.run {
                LoggerFacade.info("OrderConfirmDialogManager") { "can show this order dialog because there is no higher priority order dialog. priority = $priority." }
                true
            }
            ?: run {
                LoggerFacade.warn("OrderConfirmDialogManager") { "can't show this order dialog because there has a higher priority order dialog. priority = $priority." }
                false
            }
    }

    fun hideAllPops(orderId: String?) {
        dialogs.forEach {
            popManager?.hidePop(it.popName, if (it.isBindOrderId) orderId else null)
        }
    }

    fun hidePop(popName: String, orderId: String?) {
        val config = dialogs.firstOrNull { it.popName == popName }
        // For a popName not in the table, config is null and the comparison is false, so the order
        // id is passed; only a spec with isBindOrderId false gets null.
        popManager?.hidePop(popName, if (config?.isBindOrderId == false) null else orderId)
    }
}
