/*
 * View model for a popup about pickups the driver has not responded to. setPickupData must be
 * called first; until then every method treats the data as an empty pickup list. The popup text
 * names each distinct pickup point in brand colour, and adds a cooling-down time in minutes when
 * any pickup has its reassign toggle enabled. Tracking events report impressions and Continue
 * clicks with all order IDs. On Continue, each pickup's action is submitted with the driver's
 * location; after every submission succeeds a close event is posted, otherwise a network-error
 * toast is shown.
 */
package app.ids2

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.driver.api.DeliveriesHelper
import app.AppContextHolder
import checkin.UserRepository
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import dispatch.AppDispatchers
import app.driver2.DriverLocation
import driver.dto.DriverDetail
import json.putElement
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.LocationSource
import app.log.LoggerFacade
import app.pickup.UnresponsivePickupInfo
import app.pickup.UnresponsivePickupsInfo
import app.tracking8.TrackerUtils

class UnresponsivePickupsViewModel : ViewModel() {

    companion object {
        private const val TAG = "UnresponsivePickupsViewModel"
    }

    /**
     * Stays null until setPickupData is called; later calls replace it.
     */
    private var pickupData: UnresponsivePickupsInfo? = null
    /**
     * Written with postValue because onContinueClick runs on the IO dispatcher.
     */
    private val closeEventMutable = MutableLiveData<Boolean>()
    val closeEvent: LiveData<Boolean> get() = closeEventMutable

    fun setPickupData(pickupData: UnresponsivePickupsInfo) {
        this.pickupData = pickupData
    }

    /**
     * 收集所有订单ID
     */
    fun collectOrderIds(): JsonArray {
        // IDs keep the order of the pickups list; the array is empty when no data is set.
        return JsonArray().apply {
            pickupData?.pickups?.forEach { pickup ->
                add(pickup.getId())
            }
        }
    }

    /**
     * 上报曝光
     */
    fun trackImpression() {
        val orderIds = collectOrderIds()
        TrackerUtils.track(
            pageType = "foody_driver_dynamic_page_type",
            pageSection = "pickup_point_arrival_confirmation_popup",
            operation = "impression",
            data = JsonObject().putElement("order_id", orderIds)
        )
    }

    /**
     * 构建提醒文案
     */
    fun buildReminderText(): SpannableStringBuilder {
        // distinct keeps one copy of a point shared by several orders, so ["A","B","A"] becomes
        // "A,B"; with no data the result is an empty string.
        val pickupPointNames = pickupData?.pickups
            ?.map { it.getPickupPointName() }
            ?.distinct()
            ?.joinToString(",") ?: ""
        // 是否有命中重新派单策略的取货点
        val hasMatchedPunishPickup = pickupData?.pickups?.any { it.getReassignToggleEnabled() == true } ?: false
        // Reads the current cached value, which can be null, so the duration below has a fallback.
        val driver: DriverDetail? = UserRepository.instance.getDriverDetail().value
        // 冷静期时长
        val coolingDownDuration: Long = driver?.tempRestrictCheckIn ?: 1800
        // Integer division drops the remainder, so 1800 gives 30 and 90 gives 1.
        val coolingDownMinutes = coolingDownDuration / 60

        val content: String = if (hasMatchedPunishPickup) {
            AppContextHolder.appContext.getString(
                R.string.unresponsive_reminder_punish_content_1,
                pickupPointNames,
                coolingDownMinutes,
            )
        } else {
            AppContextHolder.appContext.getString(R.string.unresponsive_reminder_content_1, pickupPointNames)
        }
        val spannable = SpannableStringBuilder(content)
        // Only the first occurrence of the joined names is coloured.
        val start = content.indexOf(pickupPointNames)
        val end = start + pickupPointNames.length
        val colorSpan = ForegroundColorSpan(AppContextHolder.appContext.resources.getColor(R.color.brand))
        spannable.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * 对单个订单执行 continue pickup
     */
    private suspend fun continuePickup(pickupInfo: UnresponsivePickupInfo): Boolean {
        val spLatLng = LocationSource.getLocation()
        // A missing location is sent as 0.0, 0.0 rather than skipping the submission.
        val spLat = spLatLng?.latitude ?: 0.0
        val spLng = spLatLng?.longitude ?: 0.0
        val driverLocation = DriverLocation(spLat, spLng)

        // 提交订单后台
        val result = DeliveriesHelper.submitAction(
            deliveryOrderId = pickupInfo.getId(),
            action = pickupInfo.getServiceType(),
            location = driverLocation
        )

        // Success needs both a completed call and a response that reports success; either failure
        // is logged and returns false.
        return if (result.isSuccess) {
            val response = result.getOrNull()
            if (response?.isSuccess() == true) {
                LoggerFacade.info(TAG) {
                    "continue pickup success. id=${pickupInfo.getId()}, serviceType=${pickupInfo.getServiceType()}."
                }
                true
            } else {
                LoggerFacade.error(TAG) {
                    "continue pickup failed. id=${pickupInfo.getId()}, serviceType=${pickupInfo.getServiceType()}, code=${response?.code}, msg=${response?.msg}"
                }
                false
            }
        } else {
            LoggerFacade.error(TAG) {
                "continue pickup failed. id=${pickupInfo.getId()}, serviceType=${pickupInfo.getServiceType()}, message=${result.exceptionOrNull()?.message}"
            }
            false
        }
    }

    /**
     * 处理 Continue 按钮点击
     */
    fun onContinueClick() {
        // Network submissions run on the IO dispatcher inside viewModelScope, so they are
        // cancelled when the view model is cleared.
        viewModelScope.launch(AppDispatchers.io) {
            // 执行 continue
            val canClose = pickupData?.pickups?.all { pickup ->
                continuePickup(pickup)
            } ?: true

            if (canClose) {
                closeEventMutable.postValue(true)

                // 上报 continue 点击
                val orderIds = collectOrderIds()
                // The click is tracked only on the success path, after the close event has been
                // posted.
                TrackerUtils.track(
                    pageSection = "pickup_point_arrival_confirmation_popup",
                    targetType = "continue",
                    pageType = "foody_driver_dynamic_page_type",
                    operation = "click",
                    data = JsonObject().putElement("order_id", orderIds)
                )
            } else {
                // The toast is shown on the main dispatcher, and no close event is posted on this
                // path.
                withContext(AppDispatchers.main) {
                    ToastUtil.showToastRes(AppContextHolder.appContext, R.string.network_error, 0)
                }
            }
        }
    }
}
