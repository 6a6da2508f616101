/*
 * Backs the order-completion screen by deriving titles, button labels, earnings text and order
 * counts from one OrderCompleteInfo given to setOrderInfo. Until that call every getter falls back
 * to defaults such as 0 counts and "0" codes. Most text choices depend on getRemainingOrderCount,
 * which is total minus completed. completeOrder either opens the next ongoing order through
 * ChatUtils or only signals completion through the submit LiveData.
 */
package app.ids2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppUtils
import app.imagecache.ChatUtils
import app.order.completion.OrderCompleteInfo
import app.resource.StringResolver
import com.dalveren.foody.driver.my.R

class CompleteOrderViewModel : ViewModel() {
    private var orderInfo: OrderCompleteInfo? = null
    private val submitEnabledLive = MutableLiveData<Boolean>()

    val ongoingContentText: String
        get() {
            return AppUtils.getContext().getString(R.string.complete_order_ongoing_content)
        }

    /**
     * Adds the static and dynamic surge fees, each parsed by OrderUtils and taken as 0 when
     * absent; parsed values of 120 and 30 give the text "150".
     */
    val totalEarnings: String
        get() {
            val feeItems = orderInfo?.driverDeliveryOrder?.shippingFeeItems
            val surgeFee = feeItems?.shippingSurgeFee?.let { OrderUtils.parseLongOrZero(it) } ?: 0L
            val dynamicSurgeFee = feeItems?.shippingSurgeFeeDynamic?.let { OrderUtils.parseLongOrZero(it) } ?: 0L
            return (surgeFee + dynamicSurgeFee).toString()
        }

    fun completeOrder() {
        val orderId = orderInfo?.driverDeliveryOrder?.id
        val serviceType = orderInfo?.serviceType
        // With orders left, a missing service type returns before the LiveData is posted, while a
        // null orderId is still passed on.
        if (getRemainingOrderCount() > 0) {
            if (serviceType == null) {
                return
            }

            ChatUtils.openOngoingOrder(orderId, null, serviceType)
        }

        // postValue may be called from any thread; observers receive true on the main thread.
        submitEnabledLive.postValue(true)
    }

    fun getButtonText(): String {
        if (getRemainingOrderCount() > 0) {
            return StringResolver.resolve(R.string.next_order)
        }

        return StringResolver.resolve(R.string.ok)
    }

    fun getTitleText(): String {
        if (getRemainingOrderCount() > 0) {
            return StringResolver.resolve(R.string.complete_order_ongoing_title)
        }

        return StringResolver.resolve(R.string.complete_spx_order_title)
    }

    fun getEarnedTitle(): String {
        return if (getTotalOrderNum() > 1) {
            AppUtils.getContext().getString(
                R.string.order_title_earned_from,
                getCompletedOrderNum()
            )
        } else {
            AppUtils.getContext().getString(R.string.order_title_earned)
        }
    }

    /**
     * Total 3 and completed 1 give 2, and with no order info the result is 0. A completed count
     * above the total gives a negative number, which isAllCompleted treats as done but
     * isSpxOrderPending, needing exactly 0, does not.
     */
    fun getRemainingOrderCount(): Int {
        return getTotalOrderNum() - getCompletedOrderNum()
    }

    fun isAllCompleted(): Boolean {
        return getRemainingOrderCount() <= 0
    }

    fun isSpxOrderPending(): Boolean {
        return getRemainingOrderCount() == 0 && orderInfo?.driverDeliveryOrder?.hasShippingFee() == true
    }

    fun getTotalOrderNum(): Int {
        return orderInfo?.driverDeliveryOrder?.totalNum ?: 0
    }

    fun getOrderCode(): String {
        return orderInfo?.shippingFee ?: "0"
    }

    fun setOrderInfo(orderInfo: OrderCompleteInfo) {
        this.orderInfo = orderInfo
    }

    fun getDriverCode(): String {
        return orderInfo?.driverDeliveryOrder?.shippingFeeItems?.shippingBaseFee ?: "0"
    }

    fun getSubmitEnabled(): LiveData<Boolean> {
        return submitEnabledLive
    }

    private fun getCompletedOrderNum(): Int {
        return orderInfo?.driverDeliveryOrder?.completeNum ?: 0
    }

    /**
     * Returns the incentive ids as held, or an empty list when they are absent.
     */
    fun getOrderIds(): List<Int> {
        val list = orderInfo?.incentiveIds
        if (list == null) {
            return emptyList()
        }
        return list
    }

}
