/*
 * Handles SpxWarehousePickupOrder pops named "AutoAcceptOrderDialog" by building a
 * SpxWarehouseAutoAcceptOrderPopView. It never builds a Dialog.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.order.assiged.auto.SpxWarehouseAutoAcceptOrderPopView
import delivery.order.SpxWarehousePickupOrder
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class SpxWarehouseAutoAcceptOrderPopProvider :
    AbstractPopBuilder<SpxWarehousePickupOrder>(SpxWarehousePickupOrder::class.java) {

    /**
     * The match is exact and case-sensitive. SpxWarehouseAssignOrderPopProvider shares the
     * SpxWarehousePickupOrder type and accepts only "AssignOrderDialog", so a given name passes at
     * most one of the two checks.
     */
    override fun shouldDisplay(pop: Pop): Boolean {
        return pop.popInfo().popName == "AutoAcceptOrderDialog"
    }

    override fun createPopView(
        pop: Pop,
        data: SpxWarehousePickupOrder,
        activity: BasePopTask
    ): ActivityObserver {
        return SpxWarehouseAutoAcceptOrderPopView(pop, data, activity)
    }

    /**
     * Always null, so only the pop view is built.
     */
    override fun createDialog(pop: Pop, data: SpxWarehousePickupOrder, activity: Activity): Dialog? {
        return null
    }
}
