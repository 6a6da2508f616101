/*
 * Builds the SPX warehouse auto-accept pop-up inside the given activity. It resolves an
 * activity-scoped presenter, binds the warehouse pickup order to it and stores it as the view
 * model. It then inflates the content layout, wires the binding and styles the subtitle, and last
 * registers itself as a lifecycle observer. If the layout resource is missing, the activity is
 * finished and none of the view setup happens.
 */
package com.dalveren.foody.driver.order.assiged.auto

import android.content.res.Resources
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import app.compat.AopHelper
import app.databinding.AutoAssignBinding
import delivery.order.SpxWarehousePickupOrder
import json.toJsonObjectSafely
import app.log.LoggerFacade
import pop.Pop
import app.tasks2.BasePopTask
import app.AppUtils

class SpxWarehouseAutoAcceptOrderPopView(
    pop: Pop,
    data: SpxWarehousePickupOrder,
    activity: BasePopTask
) : AbsAutoAcceptOrderPopView() {
    init {
        // `viewModels()` is lazy and scoped to the activity's ViewModelStore; `.value` forces
        // creation now, so the same presenter instance is reused while that activity's store
        // lives.
        val presenter = activity.viewModels<AutoAcceptWarehouseOrderPresenter>().value
        with(presenter) {
            // Binding comes before the layout is set, so the data-binding variable already sees a
            // bound order.
            bind(data, WarehouseOrderTrackStep(activity))
        }
        viewModel = presenter
        LoggerFacade.info("AutoAcceptOrderPopView") {
            toJsonObjectSafely(Gsons.getDefault(), data).let { "init() >>> assignOrderInfo:$it" }
        }
        // On a missing layout resource, the exception is logged, the activity is finished and null
        // is returned. `binding`, `rootView` and the lifecycle observer are then left unset.
        val contentBinding: AutoAssignBinding? = try {
            DataBindingUtil.setContentView<AutoAssignBinding>(
                activity,
                R.layout.activity_auto_accept_order
            )
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(activity)
            null
        }
        if (contentBinding != null) {
            with(contentBinding) {
                setAutoAssign(viewModel)
                binding = this
                ivIcon.setImageResource(R.drawable.icon_spx_warehouse_new_order_auto)
                tvSubtitle.applyTypeface(2)
                tvSubtitle.setTextSize(24f)
                tvSubtitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                tvSubtitle.text =
                    AppUtils.getContext().getString(R.string.spx_warehouse_earning_tips)
                rootView = this.getRoot()
                // The observer is added only after the whole view setup has succeeded.
                activity.lifecycle.addObserver(this@SpxWarehouseAutoAcceptOrderPopView)

            }
        }
    }
}
