/*
 * Builds an OrderCompletePopView from OrderCompleteInfo, the Pop and the hosting BasePopTask.
 * createDialog always returns null, so there is no Dialog form.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.order.completion.OrderCompleteInfo
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.order.OrderCompletePopView
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class OrderCompletePopProvider : AbstractPopBuilder<OrderCompleteInfo>(
    OrderCompleteInfo::class.java
) {
    /**
     * All three arguments are forwarded unchanged to the view.
     */
    override fun createPopView(
        pop: Pop,
        data: OrderCompleteInfo,
        activity: BasePopTask
    ): ActivityObserver {
        return OrderCompletePopView(pop, data, activity)
    }

    /**
     * Always null for OrderCompleteInfo.
     */
    override fun createDialog(pop: Pop, data: OrderCompleteInfo, activity: Activity): Dialog? {
        return null
    }
}
