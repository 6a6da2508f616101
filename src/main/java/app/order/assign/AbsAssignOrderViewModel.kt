/*
 * Drives an order-assignment popup. Subclasses supply the order's fields through the abstract
 * getters, and initOrder stores the payload and starts a one-second countdown shown in the button
 * text. Clicking accept sets the accepting flag, which stops the countdown, and for accept type 0
 * sends a take-order request on the IO dispatcher through AssignOrderRepo. The repository's
 * results pass through handleAcceptResult, which posts a localized error message for each failure.
 * When the countdown is zero at the start or runs out, the model sets loading and notifies
 * RnEventListener with code 2; a manual take notifies it with code 3.
 */
package app.order.assign

import com.google.gson.JsonObject
import order.HovOrderSlcData
import app.json.putString
import app.log.LoggerFacade
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.event.LiveDataResults
import app.network2.BizException
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.react.module.RnEventListener
import cr.AppDispatchers
import app.network4.NetworkUtils2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.notification3.NotifySoundUtils
import order.decline.report.OrderDeclineReporter
import app.tasks2.BasePopTask
import ntp.Clock2
import ntp.NtpUtil
import driver.order2.AssignOrderRepo
import network4.NoNetworkException
import app.tracking8.TrackerUtils
import app.AppUtils
import delivery.order.BusinessInfo
import delivery.order.OrderDetailData
import app.device5.parseLongOrNull
import kv.cache.Result2
import zy.resolve

abstract class AbsAssignOrderViewModel<T : Parcelable> : ViewModel() {

    companion object {
        private const val TAG = "order.AbsAssignOrderViewModel"
    }

    abstract fun getOrderId(): Long?
    abstract fun getOrderType(): Int?
    abstract fun getAcceptType(): Int?
    abstract fun getTraceId(): String?
    abstract fun getOrderData(): OrderDetailData
    abstract fun getOrderTimeout(): Long?
    abstract fun getBusinessInfo(): List<BusinessInfo>
    abstract fun getOrderCreateTime(): String?
    abstract fun getOrderTrackInfo(): JsonObject?
    abstract fun onTakeOrderSuccess(id: String?, activity: BasePopTask)

    /**
     * Remaining seconds, kept in step with each countdown tick so subclasses can read it; it is
     * only set when the countdown starts above zero.
     */
    protected var countdownSeconds: Int = 0
    private val loadingData = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingData

    private val closeDialogData = MutableLiveData(false)
    val closeDialog: LiveData<Boolean>
        get() = closeDialogData

    private val mutableButtonText = MutableLiveData<String>()
    val buttonText: LiveData<String> = mutableButtonText

    protected val mutableEnabled = MutableLiveData<Boolean>()
    val enabled: LiveData<Boolean> = mutableEnabled

    private val mutableErrorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = mutableErrorMessage

    protected val acceptButtonText: String
        get() = AppUtils.getContext().getString(R.string.accept_order_btn_text)

    private val orderRepository: AssignOrderRepo = AssignOrderRepo()

    /**
     * Results from the repository go through handleAcceptResult before LiveDataResults.mapResult,
     * so every failure posts an error message before observers of text see it.
     */
    private val reject = LiveDataResults.mapResult(
        Transformations.map(orderRepository.resultLiveDataPublic) { handleAcceptResult(it) }
    )

    /**
     * Volatile because markAccepting may run on any thread while the countdown coroutine reads the
     * flag on the main dispatcher; nothing in this class ever sets it back to false.
     */
    @Volatile
    private var accepting = false

    val text: LiveData<String> = reject

    val orderState: LiveData<HovOrderSlcData> = orderRepository.orderLiveDataPublic

    /**
     * lateinit, so reading it before initOrder throws.
     */
    lateinit var orderInfo: T

    fun initOrder(orderInfo: T) {
        this.orderInfo = orderInfo
        // A creation time that does not parse as a number becomes null, which initCountdown treats
        // as already expired.
        initCountdown(getOrderCreateTime()?.parseLongOrNull(), getOrderTimeout(), getOrderId())
    }

    fun onAcceptClick() {
        LoggerFacade.info(TAG) { "on accept order clicked. currentTime = ${Clock2.currentTime()}." }
        markAccepting()
        // Only accept type 0 sends a network request; any other type just marks accepting and
        // stops the sound.
        if (getAcceptType() == 0) {
            LoggerFacade.info(TAG) { "is manual take, send request" }
            requestAssignOrder()
            trackAutoTakeOrders(operation = "click", pageType = "accept", data = getOrderTrackInfo())
        }

        // 点击抢单后，不再播放提示音
        viewModelScope.launch(AppDispatchers.main.immediate) {
            NotifySoundUtils.stopNotifySound()
        }
    }

    open fun onAmountClick() {
        trackAutoTakeOrders(operation = "click", pageType = "amount", data = getOrderTrackInfo())
    }

    open fun getNewOrderTitle(): String =
        AppUtils.getContext().resources.getString(R.string.assign_order_title)

    /** The title as the order detail layout binds it. */
    val assignTitle: String
        get() = getNewOrderTitle()

    open fun getTotalEarningText(): Spannable {
        val text = AppUtils.getContext().resources.getString(R.string.total_earning)
        return SpannableString.valueOf(text)
    }

    open fun isSkipConfirm() = false

    fun onCloseClick() {
        closeDialogData.value = true
        trackAutoTakeOrders(operation = "click", pageType = "close", data = getOrderTrackInfo())
    }

    /** Runs once when the pop has shown. */
    @CallSuper
    open fun onPopShow() {
    }

    @CallSuper
    open fun trackView() {
        val extra = getOrderTrackInfo()
        trackAutoTakeOrders(operation = "view", data = extra)

        // Records the popup's load end time with the trace id, so the load duration can be
        // measured against an earlier start event.
        TrackerUtils.track(
            "foody_driver_auto_accept_popup",
            pageSection = "popup_success",
            operation = "action_loading_time",
            data = JsonObject()
                .putString("end_time", Clock2.currentTime().toString())
                .putString("traceid", getTraceId()))
    }

    /**
     * Returns its input unchanged and only acts on a Failure. The message depends on the exception
     * type and, for BizException, on which code isCodeMatch reports; unknown codes and other
     * exceptions get the generic failure text. postValue lets this run from any thread.
     */
    private fun <T> handleAcceptResult(resource: Result2<T>): Result2<T> {
        if (resource is Result2.Failure) {
            when (resource.exception) {
                is NoNetworkException -> {
                    mutableErrorMessage.postValue(resolve(R.string.network_error))
                }
                is BizException -> {
                    when {
                        NetworkUtils2.isCodeMatch(
                            (resource.exception as BizException).code,
                            21170009
                        ) -> {
                            // 抢单量超出接单量限制
                            mutableErrorMessage.postValue(resolve(R.string.accept_order_exceed_limit))
                        }
                        NetworkUtils2.isCodeMatch(
                            (resource.exception as BizException).code,
                            21190001
                        ) -> {
                            // 钱包余额不足，不能抢单
                            mutableErrorMessage.postValue(resolve(R.string.accept_order_insufficient_wallet_balance))
                        }
                        NetworkUtils2.isCodeMatch(
                            (resource.exception as BizException).code,
                            31170009
                        ) -> {
                            // 保证金余额不足
                            mutableErrorMessage.postValue(resolve(R.string.driver_wallet_deposit_failed))
                        }
                        else -> {
                            mutableErrorMessage.postValue(resolve(R.string.accept_order_failed))
                        }
                    }
                }
                else -> {
                    mutableErrorMessage.postValue(resolve(R.string.accept_order_failed))
                }
            }
            LoggerFacade.error(TAG) { "Filter result throws an ${resource.exception.javaClass.simpleName}, msg: ${resource.exception.message}" }
        }
        return resource
    }

    private fun requestAssignOrder() {
        viewModelScope.launch(AppDispatchers.io) {
            // The order id is passed as its string form, so a null id is sent as the text "null".
            orderRepository.takeOrder2(
                receiveTimestamp = getOrderId().toString(),
                deliveryToken = getOrderCreateTime(),
                businessInfoList = getBusinessInfo()
            )
        }
    }

    fun reportDeclineStub() {
        OrderDeclineReporter.reportDeclineStub(
            getBusinessInfo(),
            isSkipConfirm()
        )
    }

    /**
     * In this class, reportFrom is 1 for a manual take and 2 for countdown expiry.
     */
    private fun reportAcceptEvent(
        reportFrom: Int
    ) {
        OrderDeclineReporter.reportDecline(
            getBusinessInfo().toMutableList(),
            isSkipConfirm(),
            getAcceptType(),
            getOrderType(),
            reportFrom
        )
    }

    override fun onCleared() {
        super.onCleared()
        LoggerFacade.debug(TAG) { "onCleared()" }
    }

    /**
     * The new-order event. The operation and page type are optional, and the data may be null.
     */
    open fun trackAutoTakeOrders(
        operation: String? = null,
        pageType: String? = null,
        data: JsonObject?
    ) {
        TrackerUtils.track(
            "foody_driver_new_order",
            targetType = pageType,
            operation = operation,
            data = data,
        )
    }

    private fun initCountdown(createTime: Long?, timeout: Long?, orderId: Long?) {
        val currentTime = Clock2.currentTime()

        // 单位秒
        val countTime = (minOf((createTime ?: currentTime) - currentTime, timeout ?: 0L) / 1000).toInt()

        LoggerFacade.info(TAG) {
            "start count down. left = $countTime, pushArriveTime = $orderId, currentTime = $currentTime, takeEndTime = $createTime, hasNtpSynced = ${NtpUtil.checkHasBeenSynced()}."
        }
        startCountdown(countTime)
    }

    /**
     * Enables the button and clears its text, replacing the countdown label once the driver
     * accepts.
     */
    protected fun markAccepting() {
        accepting = true
        mutableEnabled.postValue(true)
        mutableButtonText.postValue("")
    }

    /**
     * Shows loading, tells the RN side with code 3, reports with source 1 and stops the
     * notification sound.
     */
    fun onTakeOrderManually() {
        loadingData.postValue(true)
        RnEventListener.notifyOrderAccepted(3)

        reportAcceptEvent(1)

        // 停止提示音
        viewModelScope.launch(AppDispatchers.main.immediate) {
            NotifySoundUtils.stopNotifySound()
        }
    }

    private fun startCountdown(countdownSeconds: Int) {
        var countTime = countdownSeconds
        // A countdown that is already spent dismisses the popup at once; it starts no timer and
        // does not update countdownSeconds.
        if (countTime <= 0) {
            loadingData.postValue(true)

            // 通知 RN 弹窗过期，隐藏抢单提示弹窗
            RnEventListener.notifyOrderAccepted(2)

            LoggerFacade.warn(TAG) {
                "order is expired, just dismiss this order dialog. left = $countTime"
            }
            return
        }

        this.countdownSeconds = countdownSeconds
        // Shows the starting value at once, because the loop only rewrites the text after its
        // first one-second delay.
        mutableButtonText.postValue("${acceptButtonText}(${countTime}s)")

        // Runs on the main dispatcher, so the loop can set LiveData values directly instead of
        // posting them.
        viewModelScope.launch(AppDispatchers.main) {

            // An accept that came before this coroutine started means no ticks run at all.
            if (accepting) {
                return@launch
            }

            while (true) {
                if (countTime < 0) {
                    return@launch
                }

                // At expiry the button falls back to the plain label, loading is shown, RN is told
                // with code 2, and the decline is reported with source 2.
                if (countTime == 0) {
                    mutableButtonText.value = acceptButtonText
                    loadingData.value = true
                    // 通知 RN 弹窗过期，隐藏抢单提示弹窗
                    RnEventListener.notifyOrderAccepted(2)

                    reportAcceptEvent(2)
                    return@launch
                }

                // An accept during the delay skips the decrement, and the check below then ends
                // the loop, so the label keeps the value shown when the driver tapped.
                delay(1000L)
                if (!accepting) {
                    countTime--
                    mutableButtonText.value = "${acceptButtonText}(${countTime}s)"
                    this@AbsAssignOrderViewModel.countdownSeconds = countTime
                }

                // 用户主动抢单时，终止倒计时
                if (accepting) {
                    return@launch
                }
            }
        }
    }

}
