/*
 * Builds the single-order auto-accept popup for an AutoAcceptOrderVm: an activity-scoped
 * AutoAcceptOrderPresenter is bound to the data and a step tracker, then the shared layout becomes
 * the activity's content with the presenter as its variable. The base fields are set here so the
 * base class's callbacks can use them.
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
import delivery.order.AutoAcceptOrderVm
import pop.Pop
import app.tasks2.BasePopTask

class FoodSingleAutoAcceptOrderPopView(
    pop: Pop, data: AutoAcceptOrderVm, activity: BasePopTask
) : AbsAutoAcceptOrderPopView() {

    init {
        val foodAutoAcceptOrderViewModel: AutoAcceptOrderPresenter by activity.viewModels()
        foodAutoAcceptOrderViewModel.bind(
            data,
            foodAutoAcceptOrderViewModel.AutoOrderTrackStep(activity)
        )
        viewModel = foodAutoAcceptOrderViewModel

        LoggerFacade.info(TAG) { "init() >>> foodAssignOrderInfo:${Gsons.default.toJsonObjectSafely(data)}" }
        binding = try {
            DataBindingUtil.setContentView<AutoAssignBinding>(
                activity,
                R.layout.activity_auto_accept_order
            ).apply {
                setAutoAssign(foodAutoAcceptOrderViewModel)
            }.also {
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
