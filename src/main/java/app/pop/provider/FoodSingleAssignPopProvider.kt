/*
 * Handles AutoAcceptOrderVm pops whose name is "AssignOrderDialog". It builds a
 * FoodSingleAssignPopView and never a Dialog.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.order.assiged.manually.FoodSingleAssignPopView
import delivery.order.AutoAcceptOrderVm
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class FoodSingleAssignPopProvider :
    AbstractPopBuilder<AutoAcceptOrderVm>(AutoAcceptOrderVm::class.java) {

    /**
     * The name test is exact and case-sensitive, so any other name, "AutoAcceptOrderDialog" among
     * them, gives false. FoodSingleAutoAcceptPopProvider takes the same AutoAcceptOrderVm type,
     * and its check differs only in the name it accepts.
     */
    override fun shouldDisplay(pop: Pop): Boolean {
        return pop.popInfo().popName == "AssignOrderDialog"
    }

    override fun createPopView(
        pop: Pop,
        data: AutoAcceptOrderVm,
        activity: BasePopTask
    ): ActivityObserver {
        return FoodSingleAssignPopView(pop, data, activity)
    }

    /**
     * Always null, so this data type has no Dialog form.
     */
    override fun createDialog(pop: Pop, data: AutoAcceptOrderVm, activity: Activity): Dialog? {
        return null
    }
}
