/*
 * Builds an IncomeSummaryFeeDetailPopView from IncomeSummaryFeeDetailInfo, the Pop and the hosting
 * task. createDialog always returns null.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import com.dalveren.foody.driver.income.ui.IncomeSummaryFeeDetailPopView
import income.summary.IncomeSummaryFeeDetailInfo
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

/**
 * Unlike the other providers in this package, this class is public rather than internal.
 */
class IncomeSummaryFeeDetailPopProvider :
    AbstractPopBuilder<IncomeSummaryFeeDetailInfo>(IncomeSummaryFeeDetailInfo::class.java) {
    override fun createPopView(
        pop: Pop,
        data: IncomeSummaryFeeDetailInfo,
        activity: BasePopTask
    ): ActivityObserver {
        return IncomeSummaryFeeDetailPopView(pop, data, activity)
    }

    /**
     * Always null, so the fee detail appears only through the pop view.
     */
    override fun createDialog(pop: Pop, data: IncomeSummaryFeeDetailInfo, activity: Activity): Dialog? {
        return null
    }
}
