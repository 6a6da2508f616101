/*
 * Backs the assigned-order pop-up for a single SPX order, held as a SingleSPXOrder in orderInfo,
 * by mapping its fields to the values the base view model asks for. The title, timeout, trace id
 * and accept type come straight from the order, and continue-assignment orders get the
 * manual-accept title. A successful take with a non-blank id first logs the id. It then dispatches
 * the taken event while the app is resumed, records the order's origin and destination through
 * DeliveriesHelper, and closes the pop and its task. Last, it reports a manual accept when the
 * order came from continue assignment.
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
import delivery.order.BusinessInfo
import delivery.order.OrderDetailData
import delivery.order.SingleSPXOrder
import dispatch.OrderTakenDispatcher
import app.tasks2.BasePopTask
import pushlog.PushActionLogReporter
import pophelper.ActivityPopHelper

class SpxAssignOrderViewModel : AbsAssignOrderViewModel<SingleSPXOrder>() {

    override fun getBusinessInfo(): List<BusinessInfo> {
        return listOf(orderInfo.businessInfo)
    }

    override fun getOrderData(): OrderDetailData {
        return orderInfo.overallUIInfo
    }

    override fun getOrderId(): Long? {
        // Parsed from pushArriveTime, and null when that field is null.
        return orderInfo.pushArriveTime?.parseLongOrNull()
    }

    override fun getOrderType(): Int? {
        return orderInfo.assignmentType
    }

    override fun getAcceptType(): Int? {
        return orderInfo.autoTakeEnabled
    }

    override fun getNewOrderTitle(): String {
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
        // The id is logged before it is checked, so null or blank ids still appear in the log.
        LoggerFacade.log(TAG) { "onTakeOrderSuccess >>> driverDeliveryOrderId is $id" }
        // A blank or missing id skips every step below, so the pop keeps showing.
        if (!id.isNullOrEmpty() && id.isNotBlank()) {
            if (AppForegroundMonitor.state.hasResume) {
                OrderTakenDispatcher.dispatch(id, null, orderInfo.businessInfo.orderType)
            }
            LoggerFacade.log(TAG) { "take spx order success refresh Deliveries" }
            trackOrderTakeSuccessful(orderInfo)
            ActivityPopHelper.finishPop(activity.pop, -1)
            activity.finish()
            if (orderInfo.isContinueAssignment) {
                ContinueAssignmentManager.onManualAccept()
            }
        }
    }

    fun trackOrderTakeSuccessful(data: SingleSPXOrder) {
        // The origin is passed as the store point and the destination as the order point.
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
            service_type = OrderUtils.toOrderTypeName(orderInfo.businessInfo.orderType)
        )
        return info.toJsonObjectSafely()
    }

    companion object {
        private const val TAG = "order.SPXAssignOrderViewModel"
    }
}
