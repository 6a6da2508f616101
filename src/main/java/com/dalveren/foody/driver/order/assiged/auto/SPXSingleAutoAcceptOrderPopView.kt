/*
 * Builds the auto-accept popup for a SingleSPXOrder using an activity-scoped
 * AutoAcceptBatchOrderPresenter bound with a BatchOrderTrackStep. The presenter is stored as the
 * base viewModel before the layout is inflated, so even when inflation fails and the activity is
 * finished, viewModel is already set.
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
import delivery.order.SingleSPXOrder
import pop.Pop
import app.tasks2.BasePopTask

class SPXSingleAutoAcceptOrderPopView(
    pop: Pop,
    data: SingleSPXOrder,
    activity: BasePopTask
) : AbsAutoAcceptOrderPopView() {

    init {
        val presenter: AutoAcceptBatchOrderPresenter by activity.viewModels()
        presenter.bind(data, presenter.BatchOrderTrackStep(activity))
        viewModel = presenter

        LoggerFacade.info(TAG) { "init() >>> assignOrderInfo:${Gsons.default.toJsonObjectSafely(data)}" }

        binding = try {
            DataBindingUtil.setContentView<AutoAssignBinding>(
                activity,
                R.layout.activity_auto_accept_order
            ).apply {
                setAutoAssign(presenter)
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
