/*
 * Handles AutoAcceptOrderVm pops named "AutoAcceptOrderDialog" by building a
 * FoodSingleAutoAcceptOrderPopView. No Dialog is ever produced.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.order.assiged.auto.FoodSingleAutoAcceptOrderPopView
import delivery.order.AutoAcceptOrderVm
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class FoodSingleAutoAcceptPopProvider :
    AbstractPopBuilder<AutoAcceptOrderVm>(AutoAcceptOrderVm::class.java) {

    /**
     * This is an exact, case-sensitive match, so a pop named "AssignOrderDialog" gives false.
     * FoodSingleAssignPopProvider shares the AutoAcceptOrderVm type and accepts only that other
     * name.
     */
    override fun shouldDisplay(pop: Pop): Boolean {
        return pop.popInfo().popName == "AutoAcceptOrderDialog"
    }

    override fun createPopView(
        pop: Pop,
        data: AutoAcceptOrderVm,
        activity: BasePopTask
    ): ActivityObserver {
        return FoodSingleAutoAcceptOrderPopView(pop, data, activity)
    }

    /**
     * Always null, so only the pop-view path yields an object.
     */
    override fun createDialog(pop: Pop, data: AutoAcceptOrderVm, activity: Activity): Dialog? {
        return null
    }
}
