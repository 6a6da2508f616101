/*
 * Backs the assigned-order pop-up for a single order, held as an AutoAcceptOrderVm in orderInfo,
 * and feeds each display and tracking value the base view model asks for straight from that
 * object. The getters only map fields and have no side effects. The one path with side effects is
 * onTakeOrderSuccess. Given a non-blank id, it notifies the order-taken dispatcher while the app
 * is resumed, records the order with DeliveriesHelper, closes the pop and its task, and then
 * reports a manual accept for continue-assignment orders. onPopShow adds a push-action log entry
 * after the base behaviour.
 */
package app.order.assign

import app.AppUtils
import app.driver.api.DeliveriesHelper
import app.ext.parseLongOrNull
import app.json.toJsonObjectSafely
import app.lifecycle.AppForegroundMonitor
import app.log.LoggerFacade
import app.ids2.OrderUtils
import assignment.ContinueAssignmentManager
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.tracker.order.OrderTrackInfo
import com.google.gson.JsonObject
import delivery.order.AutoAcceptOrderVm
import delivery.order.BusinessInfo
import delivery.order.OrderDetailData
import dispatch.OrderTakenDispatcher
import app.tasks2.BasePopTask
import pushlog.PushActionLogReporter
import pophelper.ActivityPopHelper

/**
 * 指派单Pop弹窗界面的vm
 */
class AssignOrderViewModel : AbsAssignOrderViewModel<AutoAcceptOrderVm>() {

    override fun getBusinessInfo(): List<BusinessInfo> {
        return listOf(orderInfo.businessInfo)
    }

    override fun getOrderData(): OrderDetailData {
        return orderInfo.overallUIInfo
    }

    override fun getOrderId(): Long? {
        // The id is parsed from pushArriveTime, and a null pushArriveTime yields null without any
        // parsing.
        return orderInfo.pushArriveTime?.parseLongOrNull()
    }

    override fun getOrderType(): Int? {
        return orderInfo.assignmentType
    }

    override fun getAcceptType(): Int? {
        return orderInfo.autoTakeEnabled
    }

    override fun getNewOrderTitle(): String {
        // Continue-assignment orders get the manual-accept title, whatever the other fields hold.
        return if (orderInfo.isContinueAssignment) {
            AppUtils.getContext().resources.getString(R.string.ca_manually_accept_title)
        } else {
            AppUtils.getContext().resources.getString(R.string.assign_order_title)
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
        // A null, empty or blank id turns the whole success path into a no-op, so the pop stays
        // open.
        if (!id.isNullOrEmpty() && id.isNotBlank()) {
            // The dispatch runs only while the foreground monitor reports a resumed state; the
            // steps after it run either way.
            if (AppForegroundMonitor.state.hasResume) {
                OrderTakenDispatcher.dispatch(id, null, orderInfo.businessInfo.orderType)
            }
            LoggerFacade.log(TAG) { "take food order success refresh Deliveries" }
            trackOrderTakeSuccessful(orderInfo)
            // The pop is finished before its task, and the continue-assignment notice comes last,
            // after both are closed.
            ActivityPopHelper.finishPop(activity.pop, -1)
            activity.finish()
            if (orderInfo.isContinueAssignment) {
                ContinueAssignmentManager.onManualAccept()
            }
        }
    }

    fun trackOrderTakeSuccessful(data: AutoAcceptOrderVm) {
        DeliveriesHelper.addOrder(
            data.businessInfo.orderId,
            storeLng = data.originLocation.longitude,
            storeLat = data.originLocation.latitude,
            orderLng = data.destLocation.longitude,
            orderLat = data.destLocation.latitude
        )
    }

    override fun getOrderTrackInfo(): JsonObject? {
        val info = OrderTrackInfo(
            countdown_timer = countdownSeconds,
            delivery_id = orderInfo.businessInfo.orderCode ?: "",
            service_type = OrderUtils.toOrderTypeName(1)
        )
        return info.toJsonObjectSafely()
    }

    companion object {
        private const val TAG = "order.AssignOrderViewModel"
    }
}
