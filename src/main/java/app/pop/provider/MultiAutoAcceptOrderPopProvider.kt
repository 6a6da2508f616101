/*
 * Handles AssignmentDetail pops named "AutoAcceptOrderDialog" by building a
 * MultiAutoAcceptOrderPopView. It never builds a Dialog.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.order.assiged.auto.MultiAutoAcceptOrderPopView
import delivery.order.AssignmentDetail
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class MultiAutoAcceptOrderPopProvider :
    AbstractPopBuilder<AssignmentDetail>(AssignmentDetail::class.java) {
    /**
     * The match is exact and case-sensitive. MultiAssignOrderPopProvider shares the
     * AssignmentDetail type and accepts only "AssignOrderDialog", so a given name passes at most
     * one of the two checks.
     */
    override fun shouldDisplay(pop: Pop): Boolean {
        return pop.popInfo().popName == "AutoAcceptOrderDialog"
    }

    override fun createPopView(
        pop: Pop,
        data: AssignmentDetail,
        activity: BasePopTask
    ): ActivityObserver {
        return MultiAutoAcceptOrderPopView(pop, data, activity)
    }

    /**
     * Always null.
     */
    override fun createDialog(pop: Pop, data: AssignmentDetail, activity: Activity): Dialog? {
        return null
    }
}
