/*
 * Shows one food order as an assign-order screen in the given activity. It takes the activity's
 * AssignOrderViewModel, sets the order layout as the activity's content, passes the order to the
 * view model, and binds the order's delivery routes to the routes view. The view model and binding
 * live in the base class, and this object follows the activity's lifecycle.
 */
package com.dalveren.foody.driver.order.assiged.manually

import app.json.toJsonObjectSafely
import app.log.info
import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import app.databinding.OrderDialogBinding
import pop.Pop
import app.compat.AopHelper
import app.tasks2.BasePopTask
import app.order.assign.AssignOrderViewModel
import delivery.order.AutoAcceptOrderVm

internal class FoodSingleAssignPopView(
    pop: Pop,
    val orderData: AutoAcceptOrderVm,
    activity: BasePopTask,
) : AbsAssignOrderPopView() {

    init {
        // This is set before the layout is inflated, so observeViewModel below gets a view model
        // that is already set.
        viewModel = activity.viewModels<AssignOrderViewModel>().value
        val t = try {
            DataBindingUtil.setContentView<OrderDialogBinding>(activity, R.layout.activity_assign_order)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            // If the layout is missing, the activity is closed and t is null, so nothing below
            // runs.
            AopHelper.finishActivity(activity)
            null
        }

        t?.also {
            it.routeInfo = viewModel
            it.routeInfo?.initOrder(orderData)
            it.lifecycleOwner = activity
            binding = t
            binding?.let { dataBinding ->
                dataBinding.lifecycleOwner = activity
                observeViewModel(viewModel, activity)
                activity.lifecycle.addObserver(this)
            }

            info("order.AssignOrderPopView") {
                "init() >>> FoodAssignOrderInfo:${toJsonObjectSafely(Gsons.gson, viewModel?.orderInfo)}"
            }

            updateDeliveryRoutes()
        }
    }

    /**
     * If the binding is null or of another type, the safe cast makes this do nothing.
     */
    fun updateDeliveryRoutes() {
        (binding as? OrderDialogBinding)?.routesView?.bindOrderRoutes(orderData.deliveryRoutes)
    }
}
