package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask
import com.dalveren.foody.driver.global.globalcheck.notification.TitleContentDialogWithCheckBoxPopView
import order.OrderCompleteInfo
import pop.Pop

/**
 * The title-content pop with a check box ("TitleContentWithCheckBox", e.g. the notification
 * permission pop): shown only as a pop view.
 */
internal class TitleContentWithCheckBoxPopProvider : AbstractPopBuilder<OrderCompleteInfo>(
    OrderCompleteInfo::class.java
) {
    override fun createPopView(pop: Pop, data: OrderCompleteInfo, activity: BasePopTask): ActivityObserver {
        return TitleContentDialogWithCheckBoxPopView(pop, data, activity)
    }

    /** Returns null. There is no Dialog form. */
    override fun createDialog(pop: Pop, data: OrderCompleteInfo, activity: Activity): Dialog? {
        return null
    }
}
