/*
 * Builds the order-completion screen on the given activity as soon as the object is constructed.
 * It feeds the order info into a view model scoped to the activity and binds that model to the
 * inflated layout. If the layout resource is missing, the activity is finished and the view fields
 * stay unassigned. The activity also finishes once the view model reports submit as enabled, and
 * onActivityLeave puts the stored root view back as the activity's content.
 */
package com.dalveren.foody.driver.order

import android.content.res.Resources
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import app.order.completion.OrderCompleteInfo
import app.databinding.DriverInfoBinding
import app.compat.AopHelper
import json.toJsonObjectSafely
import app.log.LoggerFacade
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask
import app.ids2.CompleteOrderViewModel

class OrderCompletePopView(
    pop: Pop,
    data: OrderCompleteInfo,
    activity: BasePopTask,
):ActivityObserver {
    lateinit var binding: DriverInfoBinding
    lateinit var rootView: View

    init {
        // wrapped so that a failed inflation can leave the initializer early
        run {
            LoggerFacade.info(TAG) { "init() >>> orderCompleteInfo:${Gsons.defaultGson().toJsonObjectSafely(data)}" }
            // The delegate is resolved against the activity, so the order info goes to that
            // activity's own view model instance.
            val viewModel: CompleteOrderViewModel by activity.viewModels()
            viewModel.setOrderInfo(data)
            try {
                // This inflates the layout and also makes it the activity's content.
                binding = DataBindingUtil.setContentView(
                    activity,
                    R.layout.activity_order_complete
                )
            } catch (e: Resources.NotFoundException) {
                AopHelper.logException(e)
                AopHelper.finishActivity(activity)
                // Skips the binding setup below, so binding and rootView are left unassigned.
                return@run
            }

            binding.apply {
                itemData = viewModel
                headerData = activity
                // With the activity as lifecycle owner, the binding can observe LiveData for the
                // activity's lifecycle.
                lifecycleOwner = activity
            }
            rootView = binding.root
            viewModel.getSubmitEnabled().observe(activity) {
                if(it){
                    activity.finish()
                }
            }
        }
    }

    override fun onActivityLeave(activity: BasePopTask) {
        // Covers the early exit in init, where rootView was never assigned.
        if (!::rootView.isInitialized) return
        activity.setContentView(rootView)
        LoggerFacade.info(TAG) { "show() >>> orderCompletePopView shown" }
    }

    companion object {
        private const val TAG = "CompleteOrderPopView"
    }
}
