/*
 * Fills in the auto-accept view model for warehouse assignments held in `AssignmentDetail`. The CA
 * flag and stack info decide the title, the earning text and the auto-accept state. The order list
 * and the tracking payload are both derived per task from `taskList`. `checkOrderState` may ask
 * the SLC service to refresh pending tasks. `WarehouseClickHandler` tracks under its own event
 * name and reports the close as "ok".
 */
package com.dalveren.foody.driver.order.assiged.auto

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.order.OrderConst
import com.dalveren.foody.driver.tracker.order.AutoOrderStackTrackInfo
import com.dalveren.foody.driver.tracker.order.Item
import com.google.gson.JsonObject
import delivery.order.AssignmentDetail
import delivery.order.BusinessInfo
import delivery.order.OrderDetailData
import app.ids2.OrderUtils
import app.ids2.getDimensionsText
import app.ids2.getPackageTypeName
import json.toJsonObject
import pophelper.ActivityPopHelper
import app.slc.SlcServiceHolder
import app.slc.SlcUtils
import strings.StringResolver
import app.tracking8.TrackerUtils
import app.tasks2.BasePopTask
import app.AppUtils

class WarehouseAutoAcceptOrderViewModel : AutoAcceptOrderViewModel<AssignmentDetail>() {

    /**
     * 获取标题
     */
    override fun getTitle(): String {
        // CA orders always get the CA title. Otherwise the stack count wins over the task count.
        // Example: no stack and 3 tasks gives the n-order title with 3; stack count 1 gives the
        // single-order title; stack count 4 gives the multi-stack title filled with "4".
        return if (orderInfo.isCaOrder) {
            AppUtils.getContext().resources.getString(R.string.ca_auto_accept_title)
        } else {
            val stackSize = orderInfo.stackInfo?.orderCount
            if (stackSize == null) {
                AppUtils.getContext().resources.getString(
                    R.string.auto_accept_n_order_title,
                    orderInfo.taskList.size
                )
            } else if (stackSize == 1) {
                AppUtils.getContext().resources.getString(R.string.new_one_order_autoaccept)
            } else {
                val text = AppUtils.getContext().getResources()
                    .getString(R.string.multi_stack_n_orders_auto_accept_title)
                String.format(text, stackSize.toString())
            }
        }
    }

    override fun getTotalEarning(): Spannable {
        // Without stack info the plain `total_earning` text is used; with it, the amount is
        // highlighted.
        return if (orderInfo.stackInfo == null) {
            SpannableString.valueOf(StringResolver.getString(R.string.total_earning))
        } else {
            buildEarningText()
        }
    }

    fun buildEarningText(): Spannable {
        val context = AppUtils.getContext()
        // A missing stack or a missing earning becomes "0" before formatting.
        val totalEarning = orderInfo.stackInfo?.totalEarning?.toString() ?: "0"
        val fullText = String.format(
            context.resources.getString(R.string.multi_stack_order_earning),
            totalEarning
        )
        return SpannableString(fullText).apply {
            // Bold and colour cover the first occurrence of the amount text. Example: amount
            // "12.5" in the formatted "Total 12.5" gives start 6 and end 10.
            val start = fullText.indexOf(totalEarning)
            val end = start + totalEarning.length
            setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_65)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * A refresh of the pending SLC tasks is requested only for a non-blank face verification task
     * whose expiry is present and not yet passed.
     */
    override fun checkOrderState() {
        // Returns without refreshing when the task id or the expiry is null, the id is blank, or
        // the expiry has passed.
        val orderId = orderInfo.faceVerificationTaskId ?: return
        val validBefore = orderInfo.faceVerificationExpiredTime ?: return
        if (orderId.isBlank() || SlcUtils.isExpired(validBefore)) {
            return
        }
        val slcService = SlcServiceHolder.getService()
        slcService.refreshPendingTasks()
    }

    override fun getOrders(): List<BusinessInfo> {
        // A null `businessInfo` becomes an empty `BusinessInfo`, so the list keeps one entry per
        // task.
        return orderInfo.taskList.map { taskInfo ->
            taskInfo.businessInfo ?: BusinessInfo()
        }
    }

    override fun getConfig(): OrderDetailData {
        return orderInfo.orderDetailData
    }

    override fun getTraceId(): String? {
        return orderInfo.traceId
    }

    override fun hasStackInfo(): Boolean {
        // Drives both the earning-text branch and the stack flag sent by `showOrders`.
        return orderInfo.stackInfo != null
    }

    override fun isAutoAccepting(): Boolean {
        // The CA flag doubles as auto-accepting, so dismissing a CA order also shows the guidance
        // dialog.
        return orderInfo.isCaOrder
    }

    inner class WarehouseClickHandler(activity: BasePopTask) : ClickHandler(activity) {
        override fun onCloseClick() {
            // Same steps as the base close, but the target is tracked as "ok" instead of "close".
            with(ActivityPopHelper) { activity.pop.finishWithResult(-2) }
            activity.finish()
            trackEvent("click", "ok")
            reloadData()
        }

        override fun onAmountClick() {
            // Amount clicks are not tracked for this pop-up
        }

        /**
         * Inherits the base defaults, so `trackView` still sends "view", here under the n-orders
         * event name.
         */
        override fun trackEvent(action: String?, target: String?) {
            TrackerUtils.track(
                "foody_driver_auto_accept_n_orders",
                targetType = target,
                operation = action,
                data = buildTrackInfo()
            )
        }

        /**
         * Builds one `Item` per task; a missing order code becomes an empty string. The list is
         * wrapped in `AutoOrderStackTrackInfo` and converted to JSON.
         */
        override fun buildTrackInfo(): JsonObject? = orderInfo.taskList.map { taskInfo ->
            Item(
                delivery_id = taskInfo.businessInfo?.orderCode.orEmpty(),
                service_type = OrderUtils.toOrderTypeName(taskInfo.businessInfo?.orderType),
                package_type = taskInfo.businessInfo?.packageInfo?.getPackageTypeName(),
                package_weight = taskInfo.businessInfo?.packageInfo?.weight,
                package_dimensions = taskInfo.businessInfo?.packageInfo?.getDimensionsText(),
                instant_prep = orderInfo.orderDetailData.labels.any {
                    // `instant_prep` is taken from the order-level labels, so every item gets the
                    // same value: true when any label's first element equals the INSTANT_PREP
                    // ordinal.
                    it.first == OrderConst.LabelTypeKey.INSTANT_PREP.ordinal
                }
            )
        }.let { toJsonObject(AutoOrderStackTrackInfo(it)) }
    }
}
