/*
 * Builds the auto-accept popup for a multi-order AssignmentDetail: an activity-scoped
 * WarehouseAutoAcceptOrderViewModel is bound to the data and a WarehouseClickHandler, stored as
 * the base viewModel, and set on the shared layout, which becomes the activity's content. Binding
 * happens before inflation, so the layout receives an already populated model.
 */
package com.dalveren.foody.driver.order.assiged.auto

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.compat.AopHelper
import app.databinding.AutoAssignBinding
import app.json.toJsonObjectSafely
import app.log.LoggerFacade
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import delivery.order.AssignmentDetail
import pop.Pop
import app.tasks2.BasePopTask

class MultiAutoAcceptOrderPopView(
    pop: Pop, data: AssignmentDetail, activity: BasePopTask
) : AbsAutoAcceptOrderPopView() {

    init {
        val multiAutoAcceptOrderViewModel: WarehouseAutoAcceptOrderViewModel by activity.viewModels()
        multiAutoAcceptOrderViewModel.bind(
            data,
            multiAutoAcceptOrderViewModel.WarehouseClickHandler(activity)
        )
        viewModel = multiAutoAcceptOrderViewModel

        LoggerFacade.info(TAG) { "init() >>> assignOrderInfo:${Gsons.default.toJsonObjectSafely(data)}" }

        binding = try {
            DataBindingUtil.setContentView<AutoAssignBinding>(
                activity,
                R.layout.activity_auto_accept_order
            ).apply {
                setAutoAssign(multiAutoAcceptOrderViewModel)
            }.also {
                // Keeping the root lets onActivityLeave put this same view back as content, and
                // registering the observer here is what enables the base class's resume tracking.
                rootView = it.getRoot()
                activity.lifecycle.addObserver(this)
            }
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(activity);
            null
        }
    }
}
