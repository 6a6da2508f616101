/*
 * Shows a hub slot income summary in a pop task activity when the activity-leave callback fires.
 * The callback loads the popup data into the activity-scoped view model and records an impression.
 * It then sets up hiding the pop once the view model reports its action done, and inflates and
 * binds the summary layout. A missing layout is logged and finishes the activity.
 */
package com.dalveren.foody.driver.order.hub

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.dalveren.foody.driver.my.R
import common.findLifecycleOwner
import app.compat.AopHelper
import app.databinding.ChipListBinding
import app.hub.income.SlotIncomePopup
import pop.Pop
import driver.hub.slot.HubSlotViewModel
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

class HubSlotSummaryPopView(val pop: Pop, val uiBean: SlotIncomePopup) : ActivityObserver {
    private var viewModel: HubSlotViewModel? = null

    override fun onActivityLeave(activity: BasePopTask) {
        viewModel = activity.viewModels<HubSlotViewModel>().value
        viewModel?.update(uiBean)
        viewModel?.trackImpression()//pop打点事件


        observeHidePop(activity)

        val bindingIns = try {
            DataBindingUtil.setContentView<ChipListBinding>(
                activity,
                R.layout.activity_hub_slot_summary
            )
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(activity)
            return
        }
        bindingIns.apply {
            this.lifecycleOwner = findLifecycleOwner(activity)
            setItem(viewModel)
        }
        activity.setContentView(bindingIns.root)
    }

    private fun observeHidePop(activity: BasePopTask) {
        // The observer uses the activity as its lifecycle owner, so updates stop once the activity
        // is destroyed, and a false value leaves the pop shown.
        viewModel?.getActionDone()?.observe(activity) {
            if (it) pop.hidePop()
        }
    }
}
