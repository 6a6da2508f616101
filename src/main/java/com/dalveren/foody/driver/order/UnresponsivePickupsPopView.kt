/*
 * Shows the unresponsive-pickups screen for a BasePopTask. The constructor logs the
 * UnresponsivePickupsInfo, hands it to an activity-scoped UnresponsivePickupsViewModel, inflates
 * the layout as the activity content and wires the view model into the binding. A closeEvent
 * emitting true finishes the activity. onActivityLeave puts the saved root view back as content
 * and tracks an impression.
 */
package com.dalveren.foody.driver.order

import android.content.res.Resources
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import compat.finishSafely
import compat.logException
import app.databinding.UnresponsivePickupsBinding
import json.toJsonObjectSafely
import app.log.LoggerFacade
import app.pickup.UnresponsivePickupsInfo
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask
import app.ids2.UnresponsivePickupsViewModel

class UnresponsivePickupsPopView(
    pop: Pop,
    data: UnresponsivePickupsInfo,
    activity: BasePopTask,
) : ActivityObserver {
    private var viewModel: UnresponsivePickupsViewModel? = null

    private var rootView: View? = null

    init {
        LoggerFacade.info(TAG) {
            "init() >>> data:${Gsons.default.toJsonObjectSafely(data)}"
        }
        viewModel = activity.viewModels<UnresponsivePickupsViewModel>().value.also {
            it.setPickupData(data)
        }

        // Kept local; after init only rootView and the closeEvent observer refer to the inflated
        // layout.
        var binding: UnresponsivePickupsBinding? = null
        try {
            binding = DataBindingUtil.setContentView(activity, R.layout.activity_unreponsive_pickups)
        } catch (e: Resources.NotFoundException) {
            e.logException()
            activity.finishSafely()
        }
        // Binding stays null when the layout could not be inflated, so nothing below runs then
        binding?.apply {
            // Inside apply, a plain viewModel means the binding's variable, so the qualified this
            // is needed to reach this view's own field holding the instance fetched above.
            viewModel = this@UnresponsivePickupsPopView.viewModel
            binding?.lifecycleOwner = activity
            rootView = root
            // Observing with the activity as owner stops delivery once it is destroyed; false
            // values are ignored and true closes the screen.
            this@UnresponsivePickupsPopView.viewModel?.closeEvent?.observe(activity, Observer {
                if(it){

                    activity.finish()
                }
            })
        }
    }

    override fun onActivityEnter(activity: BasePopTask) {
        super.onActivityEnter(activity)
    }

    override suspend fun onActivityResumed(activity: BasePopTask) {
        super.onActivityResumed(activity)
    }

    override fun onActivityLeave(activity: BasePopTask) {
        activity.setContentView(rootView)
        viewModel?.trackImpression()
        LoggerFacade.info(TAG) { "show() >>> ShowReminderPopView shown" }

    }



    companion object {
        private const val TAG = "UnresponsivePickupsPopView"
    }
}
