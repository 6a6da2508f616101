/*
 * Shows a grouped assignment as an assign-order screen in the activity. It takes the activity's
 * MultiAssignOrderViewModel, sets the order layout as the content, passes the assignment to the
 * view model, and binds its delivery routes to the routes view. The base class holds the view
 * model and binding, and this object follows the activity's lifecycle.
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
import app.order.assign.MultiAssignOrderViewModel
import delivery.order.AssignmentDetail

internal class MultiAssignOrderPopView(
    pop: Pop,
    val orderData: AssignmentDetail,
    val activity: BasePopTask,
) : AbsAssignOrderPopView() {

    init {
        viewModel = activity.viewModels<MultiAssignOrderViewModel>().value
        val t = try {
            DataBindingUtil.setContentView<OrderDialogBinding>(activity, R.layout.activity_assign_order)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            // After finishing the activity the result is null, so the binding, observers and
            // routes are never set up.
            AopHelper.finishActivity(activity)
            null
        }

        t?.also {
            it.routeInfo = viewModel as MultiAssignOrderViewModel
            // routeInfo is set first, so initOrder runs on the view model the layout binds to.
            it.routeInfo?.initOrder(orderData)
            it.lifecycleOwner = activity
            binding = t
            binding?.let { dataBinding ->
                dataBinding.lifecycleOwner = activity
                observeViewModel(viewModel, activity)
                activity.lifecycle.addObserver(this)
            }

            info("order.AssignOrderPopView") {
                "init() >>> GroupAssignOrderInfo:${toJsonObjectSafely(Gsons.gson, viewModel?.orderInfo)}"
            }

            updateDeliveryRoutes()
        }
    }

    /**
     * Both this and the constructor rebind the assignment's routes, so it can be called again to
     * refresh them.
     */
    fun updateDeliveryRoutes() {
        (binding as? OrderDialogBinding)?.routesView?.bindOrderRoutes(orderData.deliveryRoutes)
    }
}
