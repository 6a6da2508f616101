/*
 * Maps an AutoAcceptOrderVm onto the auto-accept base. Trace id, auto-accept flag, UI config,
 * title choice and the single business entry all come directly from orderInfo. checkOrderState
 * stops all SLC checks only when a non-blank face verification task is present and its expiry has
 * not passed. Null task fields skip the check entirely. The tracking payload passes the fixed
 * value 1 to toOrderTypeName, so its type name does not vary with the order.
 */
package com.dalveren.foody.driver.order.assiged.auto

import app.AppUtils
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.tracker.order.AutoOrderTrackInfo
import com.google.gson.JsonObject
import delivery.order.AutoAcceptOrderVm
import delivery.order.BusinessInfo
import delivery.order.OrderDetailData
import json.toJsonObjectSafely
import app.ids2.OrderUtils
import app.tasks2.BasePopTask
import pushlog.PushActionLogReporter
import app.slc.SlcServiceHolder
import app.slc.SlcUtils

class AutoAcceptOrderPresenter : AutoAcceptOrderViewModel<AutoAcceptOrderVm>() {

    override fun checkOrderState() {
        val faceVerificationTaskId = orderInfo.faceVerificationTaskId
        val faceVerificationExpiredTime = orderInfo.faceVerificationExpiredTime

        // With either field absent there is nothing to compare, so running checks are left as they
        // are.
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
        // A single business entry, wrapped in a one-element list for the base.
        return listOf(orderInfo.businessInfo)
    }

    override fun getConfig(): OrderDetailData {
        return orderInfo.overallUIInfo
    }

    override fun getTitle(): String {
        return when {
            // Continued assignment uses its own title; every other order gets the generic
            // auto-accept title.
            orderInfo.isContinueAssignment -> {
                AppUtils.getContext().resources.getString(R.string.ca_auto_accept_title)
            }
            else -> {
                AppUtils.getContext().resources.getString(R.string.auto_accept_order_title)
            }
        }
    }

    override fun trackLoadingTime() {
        // Reported after the base timing, keyed by the push source and the same pushSeqId used as
        // the trace id.
        super.trackLoadingTime()
        PushActionLogReporter.onPopShown(
            orderInfo.pushSource,
            orderInfo.pushSeqId
        )
    }

    inner class AutoOrderTrackStep(activity: BasePopTask) : ClickHandler(activity) {

        override fun buildTrackInfo(): JsonObject? {
            // A null orderCode becomes an empty string, so the payload always carries a code
            // field.
            orderInfo.businessInfo.apply {
                return AutoOrderTrackInfo(
                    orderCode ?: "",
                    OrderUtils.toOrderTypeName(1),
                ).toJsonObjectSafely()
            }
        }
    }
}
