/*
 * Adapts a SingleSPXOrder to the auto-accept base by reading the trace id, auto-accept flag, UI
 * config and business entry straight from orderInfo. checkOrderState stops every running SLC check
 * when the order holds a non-blank face verification task that has not yet expired. It does
 * nothing when either face verification field is null. The title depends on isContinueAssignment,
 * and trackLoadingTime adds a pop-shown push log after the base timing. The inner click handler
 * builds its tracking payload from the business order code and order type.
 */
package com.dalveren.foody.driver.order.assiged.auto

import app.AppUtils
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.tracker.order.AutoOrderTrackInfo
import com.google.gson.JsonObject
import delivery.order.BusinessInfo
import delivery.order.OrderDetailData
import delivery.order.SingleSPXOrder
import json.toJsonObjectSafely
import app.ids2.OrderUtils
import app.tasks2.BasePopTask
import pushlog.PushActionLogReporter
import app.slc.SlcServiceHolder
import app.slc.SlcUtils

class AutoAcceptBatchOrderPresenter : AutoAcceptOrderViewModel<SingleSPXOrder>() {

    override fun checkOrderState() {
        val faceVerificationTaskId = orderInfo.faceVerificationTaskId
        val faceVerificationExpiredTime = orderInfo.faceVerificationExpiredTime

        // The expiry check needs both values, so a missing task id or expiry time leaves any
        // running checks untouched.
        if (faceVerificationTaskId == null || faceVerificationExpiredTime == null) {
            return
        }

        // Stop running SLC checks while the order carries an unexpired face verification task
        if(!faceVerificationTaskId.isBlank() && !SlcUtils.isExpired(faceVerificationExpiredTime)){
            SlcServiceHolder.getService().stopAll()
        }

    }

    override fun getTraceId(): String? {
        return orderInfo.pushSeqId
    }

    override fun isAutoAccepting(): Boolean {
        return orderInfo.isContinueAssignment
    }

    override fun getOrders(): List<BusinessInfo> {
        // The base works on a list, so the one business entry is wrapped as a single-element list.
        return listOf(orderInfo.businessInfo)
    }

    override fun getConfig(): OrderDetailData {
        return orderInfo.overallUIInfo
    }

    override fun getTitle(): String {
        return when {
            orderInfo.isContinueAssignment -> {
                AppUtils.getContext().resources.getString(R.string.ca_auto_accept_title)
            }
            else -> {
                AppUtils.getContext().resources.getString(R.string.auto_accept_order_title)
            }
        }
    }

    override fun trackLoadingTime() {
        // Base timing runs first, then the pop-shown event is logged with the same pushSeqId that
        // getTraceId returns.
        super.trackLoadingTime()
        PushActionLogReporter.onPopShown(
            orderInfo.pushSource,
            orderInfo.pushSeqId
        )
    }

    inner class BatchOrderTrackStep(activity: BasePopTask) : ClickHandler(activity) {

        override fun buildTrackInfo(): JsonObject? {
            // Inside apply, orderCode and orderType are read from businessInfo, and a null order
            // code is sent as an empty string.
            orderInfo.businessInfo.apply {
                return AutoOrderTrackInfo(
                    orderCode ?: "",
                    OrderUtils.toOrderTypeName(this.orderType)
                ).toJsonObjectSafely()
            }
        }

        override fun onCloseClick() {
            super.onCloseClick()
        }
    }
}
