/*
 * Handles SpxWarehousePickupOrder pops named "AssignOrderDialog" by building a
 * SpxWarehouseAssignOrderPopView. No Dialog is ever created.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.order.assiged.manually.SpxWarehouseAssignOrderPopView
import delivery.order.SpxWarehousePickupOrder
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class SpxWarehouseAssignOrderPopProvider :
    AbstractPopBuilder<SpxWarehousePickupOrder>(SpxWarehousePickupOrder::class.java) {

    /**
     * The match is exact and case-sensitive. SpxWarehouseAutoAcceptOrderPopProvider takes the same
     * SpxWarehousePickupOrder type but accepts only "AutoAcceptOrderDialog", so a given name
     * passes at most one of the two checks.
     */
    override fun shouldDisplay(pop: Pop): Boolean {
        return pop.popInfo().popName == "AssignOrderDialog"
    }

    override fun createPopView(
        pop: Pop,
        data: SpxWarehousePickupOrder,
        activity: BasePopTask
    ): ActivityObserver {
        return SpxWarehouseAssignOrderPopView(pop, data, activity)
    }

    /**
     * Always null, so only the pop view is built.
     */
    override fun createDialog(pop: Pop, data: SpxWarehousePickupOrder, activity: Activity): Dialog? {
        return null
    }
}
