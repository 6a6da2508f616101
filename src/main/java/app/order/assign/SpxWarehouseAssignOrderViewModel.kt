/*
 * Backs the assigned-order pop-up for an SPX warehouse pickup order, held as a
 * SpxWarehousePickupOrder in orderInfo. Unlike the other single-order view models beside it, it
 * reads the accept type from the business info and uses the warehouse new-order string as its
 * default title. A successful take also records no locations with DeliveriesHelper. It only
 * dispatches the taken event while resumed, closes the pop and its task, and reports a manual
 * accept for continue-assignment orders. Its tracking payload adds the source order id and, when
 * present, the pickup order id.
 */
package app.order.assign

import app.AppUtils
import app.ext.parseLongOrNull
import app.json.toJsonObjectSafely
import app.lifecycle.AppForegroundMonitor
import app.log.LoggerFacade
import app.ids2.OrderUtils
import assignment.ContinueAssignmentManager
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.tracker.order.OrderTrackInfo
import com.google.gson.JsonObject
import delivery.order.BusinessInfo
import delivery.order.OrderDetailData
import delivery.order.SpxWarehousePickupOrder
import dispatch.OrderTakenDispatcher
import app.tasks2.BasePopTask
import pushlog.PushActionLogReporter
import pophelper.ActivityPopHelper

class SpxWarehouseAssignOrderViewModel : AbsAssignOrderViewModel<SpxWarehousePickupOrder>() {

    override fun getBusinessInfo(): List<BusinessInfo> {
        return listOf(orderInfo.businessInfo)
    }

    override fun getOrderData(): OrderDetailData {
        return orderInfo.overallUIInfo
    }

    override fun getOrderId(): Long? {
        return orderInfo.pushArriveTime?.parseLongOrNull()
    }

    override fun getOrderType(): Int? {
        return orderInfo.assignmentType
    }

    override fun getAcceptType(): Int? {
        // Read from businessInfo.acceptType rather than from an order-level auto-take field.
        return orderInfo.businessInfo.acceptType
    }

    override fun getNewOrderTitle(): String {
        return if (orderInfo.isContinueAssignment) {
            AppUtils.getContext().getString(R.string.ca_manually_accept_title)
        } else {
            AppUtils.getContext().getString(R.string.spx_warehouse_new_order)
        }
    }

    override fun getOrderTimeout(): Long? {
        return orderInfo.takeDuration
    }

    override fun getOrderCreateTime(): String? {
        return orderInfo.takeEndTime
    }

    override fun getTraceId(): String? {
        return orderInfo.pushSeqId
    }

    override fun onPopShow() {
        super.onPopShow()
        PushActionLogReporter.onPopShown(
            orderInfo.pushSource,
            orderInfo.pushSeqId
        )
    }

    override fun onTakeOrderSuccess(id: String?, activity: BasePopTask) {
        LoggerFacade.log(TAG) { "onTakeOrderSuccess >>> driverDeliveryOrderId is $id" }
        // For a null, empty or blank id, nothing happens beyond the log line above.
        if (!id.isNullOrEmpty() && id.isNotBlank()) {
            if (AppForegroundMonitor.state.hasResume) {
                OrderTakenDispatcher.dispatch(id, null, orderInfo.businessInfo.orderType)
            }
            LoggerFacade.log(TAG) { "take spx order success refresh Deliveries" }
            // The pop is finished before its hosting task, and the continue-assignment notice
            // follows both.
            ActivityPopHelper.finishPop(activity.pop, -1)
            activity.finish()
            if (orderInfo.isContinueAssignment) {
                ContinueAssignmentManager.onManualAccept()
            }
        }
    }

    override fun getOrderTrackInfo(): JsonObject? {
        val info = OrderTrackInfo(
            countdown_timer = countdownSeconds,
            delivery_id = orderInfo.businessInfo.orderCode ?: "",
            service_type = OrderUtils.toOrderTypeName(orderInfo.businessInfo.orderType),
            driver_delivery_order_id = orderInfo.businessInfo.orderSourceId,
            pickup_order_id = orderInfo.pickupOrder?.id
        )
        return info.toJsonObjectSafely()
    }

    companion object {
        private const val TAG = "order.SpxAssignOrderViewModel"
    }
}
