/*
 * Builds OrderListDialogInfo data in one of two forms. On a plain Activity it is a Dialog made by
 * OrderListDialogFactory, and inside a BasePopTask it is an OrderListDialogPopView. This is one of
 * the few providers here where both paths return an object, with the same Pop and data going to
 * each.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList.OrderListDialogFactory
import com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList.OrderListDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList.OrderListDialogPopView
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class OrderListDialogPopProvider :
    AbstractPopBuilder<OrderListDialogInfo>(
        OrderListDialogInfo::class.java
    ) {
    /**
     * Whatever the factory returns is handed back unchanged, and the return type permits null.
     */
    override fun createDialog(pop: Pop, data: OrderListDialogInfo, activity: Activity): Dialog? {
        return OrderListDialogFactory.createDialog(pop, data, activity)
    }

    /**
     * The view gets the task as its host, while the factory takes only an Activity.
     */
    override fun createPopView(
        pop: Pop,
        data: OrderListDialogInfo,
        activity: BasePopTask
    ): ActivityObserver {
        return OrderListDialogPopView(pop,data, activity)
    }
}
