/*
 * Backs the order-cancellation popup. `bind` must store an `OrderStackCancelInfo` before any other
 * call, because every method reads the `lateinit` `orderInfo`. Display getters turn that record
 * into a title, a cancel title, an icon and lists. The impression and click handlers send tracking
 * events that carry the order id and the cancel title. The click handlers then close the popup
 * task.
 */
package app.ids2

import app.AppContextHolder
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import device.parseIntOrNull
import app.imagecache.ChatUtils
import json.putString
import driver.push.OrderStackCancelInfo
import app.tasks2.BasePopTask
import app.tracking8.TrackerUtils

class CancelOrderViewModel : androidx.lifecycle.ViewModel() {



   /**
    * Uses the same page type and popup name as the click handlers, but passes the operation and
    * data as named arguments instead of positional ones.
    */
   fun reportImpression() {
       TrackerUtils.track(
           "foody_driver_dynamic_page_type",
           "order_cancellation_popup",
           operation = "impression",
           data = JsonObject()
               .putString("order_id", orderInfo.orderId)
               .putString("text", getCancelOrderTitle())
       )
   }

   fun onOkClicked(activity: BasePopTask) {
       TrackerUtils.track(
           "foody_driver_dynamic_page_type",
           "order_cancellation_popup",
           "ok",
           "click",
           JsonObject()
               .putString("order_id", orderInfo.orderId)
               .putString("text", getCancelOrderTitle())
       )
       activity.finish()
   }

   /**
    * Runs only when `orderStatus` parses to an integer. If the status is null or not numeric,
    * nothing is opened or tracked, and the popup stays open.
    */
   fun onOrderDetailClicked(activity: BasePopTask) {
       orderInfo.orderStatus?.parseIntOrNull()
           ?.let {
               // The parsed status is passed as the last argument, after the fixed 3.
               ChatUtils.openOrderHistoryDetail(
                   orderInfo.orderNo,
                   orderInfo.orderType,
                   3,
                   it
               )
               TrackerUtils.track(
                   "foody_driver_dynamic_page_type",
                   "order_cancellation_popup",
                   "order_detail",
                   "click",
                   JsonObject()
                       .putString("order_id", orderInfo.orderId)
                       .putString("text", getCancelOrderTitle())
               )
               activity.finish()
           }
   }

    /**
     * Set only through `bind`. Reading it first throws `UninitializedPropertyAccessException`.
     */
    lateinit var orderInfo: OrderStackCancelInfo

    /**
     * Earned titles win when `statusCode` is 200. Otherwise the remaining count decides. Null
     * counts become 0. For example, status 200 with 3 completed gives the "earned from" title with
     * 3. A non-200 status with 2 remaining gives "remaining more" with 2. A non-200 status with 0
     * remaining falls through to the plain earned title.
     */
    fun getTitle()  :String{
        val currentOrderAmount = orderInfo.remainingOrderCount?: 0
        val totalOwed2 = orderInfo.completedOrderCount ?: 0
        return if(orderInfo.statusCode == 200 && totalOwed2 == 1 ) {
            AppContextHolder.appContext.getString(R.string.order_title_earned)
        } else if(orderInfo.statusCode == 200 && totalOwed2 > 1) AppContextHolder.appContext.getString(R.string.order_title_earned_from, totalOwed2)
        else if( currentOrderAmount == 1) {
            AppContextHolder.appContext.getString(R.string.order_cancel_title_remaining_one)
        } else if(currentOrderAmount > 1) {
            AppContextHolder.appContext.getString(R.string.order_cancel_title_remaining_more, currentOrderAmount)
        } else AppContextHolder.appContext.getString(R.string.order_title_earned)
    }

    fun ordertag(): String? {
        return orderInfo.orderTag
    }


    fun getCancelOrderTitle(): String {
       // Cancel codes 10179 and 2033 select the unresponsive wording. Every other code, including
       // null, uses the generic title.
       return if(orderInfo.cancelCode == 10179 || orderInfo.cancelCode == 2033) {
           AppContextHolder.appContext.getString(
               R.string.cancel_order_unresponsive_title,
               orderInfo.deliverySN ?: " "
           )
       } else {
           AppContextHolder.appContext.getString(R.string.cancel_order_title, orderInfo.deliverySN ?: " ")
       }
    }

    fun bind(orderInfo: OrderStackCancelInfo) {
         this.orderInfo = orderInfo
    }

    fun getIconResId(): Int {
        return if (orderInfo.isSuccess) R.drawable.dialog_icon_success
        else R.drawable.dialog_icon_warn
    }

    fun getOrderIds(): List<Int> {
        // A null id list is returned as an empty list, so callers never see null.
        return orderInfo.orderIds ?: emptyList()
    }

    fun getAssignedName(): String? {
        return orderInfo.assignedName
    }

    companion object {
    }
}
