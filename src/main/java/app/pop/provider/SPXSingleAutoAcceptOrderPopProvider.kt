/*
 * Handles SingleSPXOrder pops named "AutoAcceptOrderDialog" by building an
 * SPXSingleAutoAcceptOrderPopView. It never builds a Dialog.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.order.assiged.auto.SPXSingleAutoAcceptOrderPopView
import delivery.order.SingleSPXOrder
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class SPXSingleAutoAcceptOrderPopProvider :
    AbstractPopBuilder<SingleSPXOrder>(SingleSPXOrder::class.java) {

    /**
     * The match is exact and case-sensitive. SPXSingleAssignOrderPopProvider shares the
     * SingleSPXOrder type and accepts only "AssignOrderDialog", so a given name passes at most one
     * of the two checks.
     */
    override fun shouldDisplay(pop: Pop): Boolean {
        return pop.popInfo().popName == "AutoAcceptOrderDialog"
    }

    override fun createPopView(
        pop: Pop,
        data: SingleSPXOrder,
        activity: BasePopTask
    ): ActivityObserver {
        return SPXSingleAutoAcceptOrderPopView(pop, data, activity)
    }

    /**
     * Always null.
     */
    override fun createDialog(pop: Pop, data: SingleSPXOrder, activity: Activity): Dialog? {
        return null
    }
}
