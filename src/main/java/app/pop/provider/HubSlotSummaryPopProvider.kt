/*
 * Supplies a HubSlotSummaryPopView for SlotIncomePopup data. It builds no Dialog form.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.hub.income.SlotIncomePopup
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.order.hub.HubSlotSummaryPopView
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

internal class HubSlotSummaryPopProvider :
    AbstractPopBuilder<SlotIncomePopup>(SlotIncomePopup::class.java) {

    /**
     * The return type is nullable, yet a view is always returned. The hosting task is not handed
     * to HubSlotSummaryPopView, which takes only the Pop and the data.
     */
    override fun createPopView(
        pop: Pop,
        data: SlotIncomePopup,
        activity: BasePopTask
    ): ActivityObserver? {
        return HubSlotSummaryPopView(pop,data)
    }

    /**
     * Always null for SlotIncomePopup.
     */
    override fun createDialog(pop: Pop, data: SlotIncomePopup, activity: Activity): Dialog? {
        return null
    }
}
