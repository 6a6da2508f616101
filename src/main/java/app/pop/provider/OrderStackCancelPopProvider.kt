package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.order.OrderStackCancelView
import api.model.OrderInfo2
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class OrderStackCancelPopProvider :
    AbstractPopBuilder<OrderInfo2>(OrderInfo2::class.java) {
    override fun createPopView(
        pop: Pop,
        data: OrderInfo2,
        activity: BasePopTask
    ): ActivityObserver? {
        // The result is never null here, although the return type allows it.
        return OrderStackCancelView(pop, data, activity)
    }

    /**
     * Returns null. OrderInfo2 has no Dialog form, only the pop view.
     */
    override fun createDialog(pop: Pop, data: OrderInfo2, activity: Activity): Dialog? {
        return null
    }
}
