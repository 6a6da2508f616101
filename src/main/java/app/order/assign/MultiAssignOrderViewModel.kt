/*
 * Backs the assigned-order pop-up for a grouped assignment, an AssignmentDetail whose routeItems
 * each carry their own business info and locations. Its optional stackInfo switches the pop into
 * stacked-order mode. With stackInfo present, confirmation is skipped, the earning label becomes a
 * formatted total with the amount bolded and coloured, and the title counts the stacked orders.
 * Without it, the plain earning label and a title built from the route-item count are used. On a
 * successful take with a non-blank group id, it dispatches the taken event while resumed, records
 * every route item with DeliveriesHelper, closes the pop and its task, and reports a manual accept
 * for continue-assignment orders.
 */
package app.order.assign

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import app.AppUtils
import app.driver.api.DeliveriesHelper
import app.ext.parseLongOrNull
import app.json.toJsonObjectSafely
import app.lifecycle.AppForegroundMonitor
import app.log.LoggerFacade
import app.ids2.OrderUtils
import app.res.txt
import app.tracking8.TrackerUtils
import assignment.ContinueAssignmentManager
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.tracker.order.Item
import com.dalveren.foody.driver.tracker.order.OrderStackTrackInfo
import com.google.gson.JsonObject
import delivery.order.AssignmentDetail
import delivery.order.BusinessInfo
import delivery.order.OrderDetailData
import delivery.order.RouteItem
import dispatch.OrderTakenDispatcher
import app.tasks2.BasePopTask
import pushlog.PushActionLogReporter
import pophelper.ActivityPopHelper

class MultiAssignOrderViewModel : AbsAssignOrderViewModel<AssignmentDetail>() {

    override fun getBusinessInfo(): List<BusinessInfo> {
        // A route item with no business info is replaced by a default BusinessInfo, so the list
        // always has exactly one entry per route item.
        return orderInfo.routeItems.map {
            it.businessInfo ?: BusinessInfo()
        }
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
        return orderInfo.autoTakeEnabled
    }

    override fun isSkipConfirm(): Boolean {
        // Stacked assignments, meaning those with stackInfo, skip the confirmation step.
        return orderInfo.stackInfo != null
    }

    override fun getOrderTimeout(): Long? {
        return orderInfo.takeDuration
    }

    override fun getOrderCreateTime(): String? {
        return orderInfo.takeEndTime
    }

    override fun getTotalEarningText(): Spannable {
        return if (orderInfo.stackInfo == null) {
            SpannableString.valueOf(
                txt(R.string.total_earning)
            )
        } else {
            buildEarningSpan()
        }
    }

    fun buildEarningSpan(): Spannable {
        val context = AppUtils.getContext()
        // A missing stackInfo or totalEarning falls back to 0, and the text then shows "0".
        val totalEarning = orderInfo.stackInfo?.totalEarning ?: 0
        val spanText = String.format(
            context.resources.getString(R.string.multi_stack_order_earning),
            totalEarning.toString()
        )
        return SpannableString(spanText).apply {
            // indexOf takes the first occurrence of the amount's digits. For example, with an
            // amount of 25 formatted into "Earn 25 now", the span runs from index 5 to index 7.
            val earnNumberStartIndex = spanText.indexOf(totalEarning.toString())
            val earnNumberEndIndex = earnNumberStartIndex + totalEarning.toString().length
            setSpan(
                StyleSpan(Typeface.BOLD),
                earnNumberStartIndex,
                earnNumberEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Both spans cover the same range, so only the amount is bold and black_65 while the
            // rest keeps the default style. The exclusive flags keep text inserted at either edge
            // out of the styling.
            val spanFlag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_65)),
                earnNumberStartIndex,
                earnNumberEndIndex,
                spanFlag
            )
        }
    }

    override fun getNewOrderTitle(): String {
        // The continue-assignment title takes priority over every stacked or grouped title.
        if (orderInfo.isContinueAssignment) {
            return AppUtils.getContext().resources.getString(R.string.ca_manually_accept_title)
        }
        // A null orderCount, including when stackInfo itself is null, gives the grouped title with
        // the route-item count. A count of 1 gives the single-order title. Any other value, such
        // as 3, is formatted into the text as "3".
        return when (val orderCount = orderInfo.stackInfo?.orderCount) {
            null -> {
                AppUtils.getContext().resources.getString(
                    R.string.assign_grouped_order_title, orderInfo.routeItems.size
                )
            }
            1 -> {
                AppUtils.getContext().resources.getString(R.string.new_one_order)
            }
            else -> {
                String.format(
                    AppUtils.getContext().resources.getString(R.string.multi_stack_n_orders_title),
                    orderCount.toString()
                )
            }
        }
    }

    override fun getTraceId(): String? {
        return orderInfo.pushSeqId
    }

    override fun onAmountClick() {
        // Intentionally empty.
    }

    override fun onPopShow() {
        super.onPopShow()
        PushActionLogReporter.onPopShown(
            orderInfo.pushSource,
            orderInfo.pushSeqId
        )
    }

    override fun onTakeOrderSuccess(id: String?, activity: BasePopTask) {
        LoggerFacade.log(TAG) { "onTakeOrderSuccess >>> groupId is $id" }
        if (!id.isNullOrEmpty() && id.isNotBlank()) {
            if (AppForegroundMonitor.state.hasResume) {
                // The order type comes from the first entry of orders and is null when that list
                // is empty.
                OrderTakenDispatcher.dispatch(id, null, orderInfo.orders.firstOrNull()?.orderType)
            }
            LoggerFacade.log(TAG) { "take stack order success refresh Deliveries" }
            // Each route item is recorded separately, so a three-stop group adds three entries.
            for (stackOrder in orderInfo.routeItems) {
                trackOrderTakeSuccessful(stackOrder)
            }
            ActivityPopHelper.finishPop(activity.pop, -1)
            activity.finish()
            if (orderInfo.isContinueAssignment) {
                ContinueAssignmentManager.onManualAccept()
            }
        }
    }

    override fun trackAutoTakeOrders(operation: String?, pageType: String?, data: JsonObject?) {
        // Sends the event under a fixed name and passes pageType through as the target type.
        TrackerUtils.track(
            "foody_driver_new_orders",
            targetType = pageType,
            operation = operation,
            data = data
        )
    }

    fun trackOrderTakeSuccessful(stackOrder: RouteItem) {
        // The order id, then the origin as the store point and the destination as the order point.
        // Missing business info or locations pass through as null.
        DeliveriesHelper.addOrder(
            stackOrder.businessInfo?.orderId,
            storeLng = stackOrder.originLocation?.longitude,
            storeLat = stackOrder.originLocation?.latitude,
            orderLng = stackOrder.destLocation?.longitude,
            orderLat = stackOrder.destLocation?.latitude
        )
    }

    override fun getOrderTrackInfo(): JsonObject? {
        val stackOrders = orderInfo.routeItems.map {
            // A route item without business info contributes an empty delivery_id and passes a
            // null order type to toOrderTypeName.
            Item(
                delivery_id = it.businessInfo?.orderCode ?: "",
                service_type = OrderUtils.toOrderTypeName(it.businessInfo?.orderType)
            )
        }
        val info = OrderStackTrackInfo(
            countdown_timer = countdownSeconds,
            delivery_details = stackOrders
        )
        return info.toJsonObjectSafely()
    }

    companion object {
        private const val TAG = "MultiAssignOrderViewModel"
    }
}
