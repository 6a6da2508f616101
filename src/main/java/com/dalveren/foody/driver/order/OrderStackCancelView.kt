/*
 * Builds the order-stack cancel screen for a BasePopTask. The constructor logs the
 * OrderStackCancelInfo, binds it to an activity-scoped CancelOrderViewModel, inflates the layout
 * as the activity content and keeps its root view. onActivityLeave puts that root view back as
 * content and reports an impression. A missing layout resource is logged and finishes the
 * activity.
 */
package com.dalveren.foody.driver.order

import android.content.res.Resources
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import app.compat.AopHelper
import app.databinding.FlexboxInfoBinding
import json.toJsonObjectSafely
import app.log.LoggerFacade
import driver.push.OrderStackCancelInfo
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask
import app.ids2.CancelOrderViewModel

class OrderStackCancelView(
    pop: Pop,
    data: OrderStackCancelInfo,
    activity: BasePopTask,
) : ActivityObserver {
    private var binding: FlexboxInfoBinding? = null
    private var viewModel: CancelOrderViewModel? = null

    private var rootView: View? = null

    init {
        LoggerFacade.info(TAG) {
            "init() >>> orderCompleteInfo:${Gsons.default.toJsonObjectSafely(data)}"
        }
        // viewModels() is lazy, so reading value creates or reuses the activity's
        // CancelOrderViewModel; bind runs before setItemInfo hands the view model to the layout.
        viewModel = activity.viewModels<CancelOrderViewModel>().value.also {
            it.bind(data)
        }

        try {
            binding = DataBindingUtil.setContentView(activity, R.layout.activity_order_stack_cancel)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(activity)
        }
        // Binding stays null when the layout could not be inflated, so nothing below runs then
        binding?.apply {
            setShippingInfo(activity)
            setItemInfo(viewModel)
            binding?.lifecycleOwner = activity
            rootView = root
        }
    }

    override fun onActivityEnter(activity: BasePopTask) {
        super.onActivityEnter(activity)
    }

    override suspend fun onActivityResumed(activity: BasePopTask) {
        super.onActivityResumed(activity)
    }

    override fun onActivityLeave(activity: BasePopTask) {
        // Reuses the root view saved in init instead of inflating again; it is still null if
        // inflation failed.
        activity.setContentView(rootView)
        viewModel?.reportImpression()
        LoggerFacade.info(TAG) { "show() >>> OrderStackCancelView shown" }

    }


    companion object {
        private const val TAG = "OrderStackCancelView"
    }
}
