/*
 * Presents an auto-accepted warehouse pickup order through the shared auto-accept base. Unlike the
 * other auto-accept presenters, checkOrderState starts an SLC check rather than stopping checks.
 * It builds that check from the face verification task id, its expiry and the order's
 * takeDuration. The title falls back to a warehouse-specific string when isContinueAssignment is
 * false. The tracking payload carries the order source id and the pickup order id in addition to
 * the order code and type.
 */
package com.dalveren.foody.driver.order.assiged.auto

import app.AppUtils
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.tracker.order.AutoOrderTrackInfo
import com.google.gson.JsonObject
import delivery.order.BusinessInfo
import delivery.order.OrderDetailData
import delivery.order.SpxWarehousePickupOrder
import json.toJsonObjectSafely
import app.ids2.OrderUtils
import app.tasks2.BasePopTask
import pushlog.PushActionLogReporter
import app.slc.SlcServiceHolder
import order.HovOrderSlcData

class AutoAcceptWarehouseOrderPresenter :
    AutoAcceptOrderViewModel<SpxWarehousePickupOrder>() {

    override fun checkOrderState() {
        val faceVerificationTaskId = orderInfo.faceVerificationTaskId
        val faceVerificationExpiredTime = orderInfo.faceVerificationExpiredTime

        // A null task id or expiry starts no check.
        if (faceVerificationTaskId == null || faceVerificationExpiredTime == null) {
            return
        }

        // A blank id starts nothing. Expiry is not compared here; the expiry time and takeDuration
        // are handed to the SLC service inside HovOrderSlcData.
        if(!faceVerificationTaskId.isBlank()) {
            SlcServiceHolder.getService().startCheck(
                HovOrderSlcData(
                    3,
                    faceVerificationTaskId,
                    faceVerificationExpiredTime,
                    orderInfo.takeDuration
                )
            )
        }
    }

    override fun getTraceId(): String? {
        return orderInfo.pushSeqId
    }

    override fun isAutoAccepting(): Boolean {
        return orderInfo.isContinueAssignment
    }

    override fun getOrders(): List<BusinessInfo> {
        // The base expects a list, so the single business entry is wrapped.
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
                // Context.getString reads the same resources as the resources.getString call in
                // the other branch.
                AppUtils.getContext().getString(R.string.auto_accept_warehouse_order_title)
            }
        }
    }

    override fun trackLoadingTime() {
        // The pop-shown log follows the base loading-time tracking and uses the push source and
        // sequence id from orderInfo.
        super.trackLoadingTime()
        PushActionLogReporter.onPopShown(
            orderInfo.pushSource,
            orderInfo.pushSeqId
        )
    }

    inner class WarehouseOrderTrackStep(activity: BasePopTask) : ClickHandler(activity) {

        /**
         * The order source id and the pickup order id are added to the track payload. The id is null
         * when there is no pickup order, and a null business id becomes an empty string.
         */
        override fun buildTrackInfo(): JsonObject? {
            val businessInfo = orderInfo.businessInfo
            return AutoOrderTrackInfo(
                businessInfo.orderCode ?: "",
                OrderUtils.toOrderTypeName(businessInfo.orderType),
                businessInfo.orderSourceId,
                orderInfo.pickupOrder?.id
            ).toJsonObjectSafely()
        }

        override fun onCloseClick() {
            super.onCloseClick()
        }
    }
}
