/*
 * Builds an OrderStackCancelView for OrderStackCancelInfo data within a BasePopTask. The Pop, the
 * data and the task are all forwarded to the view.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.order.OrderStackCancelView
import driver.push.OrderStackCancelInfo
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class OrderStackCancelPopProvider :
    AbstractPopBuilder<OrderStackCancelInfo>(OrderStackCancelInfo::class.java) {
    /**
     * The return type is nullable, but this override always constructs and returns a view.
     */
    override fun createPopView(
        pop: Pop,
        data: OrderStackCancelInfo,
        activity: BasePopTask
    ): ActivityObserver? {
        return OrderStackCancelView(pop, data, activity)
    }

    /**
     * Returns null. OrderStackCancelInfo has no Dialog form, only the pop view.
     */
    override fun createDialog(pop: Pop, data: OrderStackCancelInfo, activity: Activity): Dialog? {
        return null
    }
}
