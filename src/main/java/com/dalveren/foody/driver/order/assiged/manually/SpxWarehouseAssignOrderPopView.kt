/*
 * Shows a manually assigned warehouse pickup order inside a pop task activity. Construction
 * inflates the order dialog layout and loads the order into the activity-scoped view model through
 * the binding. It then stores the binding, observes the view model and joins the activity
 * lifecycle, and finally styles the earnings text, the icon and the route list. If the layout is
 * missing, the exception is logged and the activity is finished instead.
 */
package com.dalveren.foody.driver.order.assiged.manually

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.AppContextHolder
import app.order.assign.SpxWarehouseAssignOrderViewModel
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.my.R
import app.compat.AopHelper
import app.databinding.OrderDialogBinding
import delivery.order.SpxWarehousePickupOrder
import json.toJsonObjectSafely
import app.log.log.logInfo
import pop.Pop
import app.tasks2.BasePopTask

class SpxWarehouseAssignOrderPopView(
    pop: Pop,
    val orderData: SpxWarehousePickupOrder,
    activity: BasePopTask,
) : AbsAssignOrderPopView() {

    init {
        viewModel = activity.viewModels<SpxWarehouseAssignOrderViewModel>().value

        val bindingIns = try {
            DataBindingUtil.setContentView<OrderDialogBinding>(
                activity,
                R.layout.activity_assign_order
            )
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(activity)
            null
        }
        // Without a layout the activity is finished and nothing else is set up
        if (bindingIns != null) {
            bindingIns.apply {
                // The binding variable gets the view model first, so initOrder below runs on that
                // same instance, and a null view model means the order is never loaded.
                bindingIns.routeInfo = viewModel
                routeInfo?.initOrder(orderData)
                lifecycleOwner = activity
                // Storing the binding has to come before the next block, which works through
                // binding rather than bindingIns.
                binding = this
            }
            binding?.apply {
                this.lifecycleOwner = activity
                observeViewModel(viewModel, activity)
                activity.lifecycle.addObserver(this@SpxWarehouseAssignOrderPopView)
            }

            logInfo("order.AssignOrderPopView") {
                "init() >>> SpxAssignOrderInfo:${Gsons.instance().toJsonObjectSafely(viewModel?.orderInfo)}"
            }
            initViews()
        }
    }

    fun initViews() {
        binding?.apply {
            this.root.apply {
                findViewById<RobotoTextView>(R.id.assign_order_earning_money).apply {
                    applyTypeface(2)
                    setTextSize(24f)
                    text = AppContextHolder.context().getString(R.string.spx_warehouse_earning_tips)
                }
                findViewById<ImageView>(R.id.iv_right_icon).apply {
                    visibility = View.VISIBLE
                    setBackgroundResource(R.drawable.icon_spx_warehouse_new_order_assign)
                }
            }
        }
        // Pickup comes before drop and null entries are left out, so the list holds zero to two
        // routes.
        val routes = listOfNotNull(
            orderData.pickUpUIInfo,
            orderData.dropInfo,
        )
        (binding as? OrderDialogBinding)?.routesView?.bindOrderRoutes(routes)
    }
}
