/*
 * Abstract view model behind an auto-accept order pop-up, generic over the Parcelable order
 * payload it shows. `bind` must run first: it fills the lateinit `orderInfo` and `clickHandler`
 * and sets the exposed visibility, and every other method reads them. Subclasses supply the title,
 * the orders, the config, the trace id and the order-state check. `dismiss` runs through the click
 * handler's close path and then this class's own checks. `ClickHandler` is an inner class, so its
 * tracking and closing work on the same bound order.
 */
package com.dalveren.foody.driver.order.assiged.auto

import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import delivery.order.BusinessInfo
import delivery.order.OrderDetailData
import app.dialog.AppDialogs
import dispatchers.AppDispatchers
import face.config.FaceRecognitionConfig
import json.putString
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.notification3.NotifySoundUtils
import ntp.Clock2
import pophelper.ActivityPopHelper
import order.decline.report.OrderDeclineReporter
import app.tracking8.TrackerUtils
import app.tasks2.BasePopTask
import app.AppUtils

abstract class AutoAcceptOrderViewModel<T : Parcelable> : ViewModel() {
    companion object {
        private const val TAG = "AutoAcceptOrderViewModel"
    }

    /**
     * Written only in `bind`; callers observe the read-only `visibility` view of it.
     */
    private val mutableVisibility: MutableLiveData<Int> = MutableLiveData()
    val visibility: LiveData<Int> = mutableVisibility

    /**
     * Reading this or `orderInfo` before `bind` throws Kotlin's
     * UninitializedPropertyAccessException.
     */
    lateinit var clickHandler: ClickHandler

    lateinit var orderInfo: T

    fun bind(orderInfo: T, clickHandler: ClickHandler) {
        LoggerFacade.debug(TAG) {
            "init() >>> orderInfo = $orderInfo"
        }
        this.orderInfo = orderInfo
        this.clickHandler = clickHandler
        // Visibility follows the face-recognition resume flag: GONE when there is no resume,
        // VISIBLE when there is.
        if (!FaceRecognitionConfig.resumeCondition.hasResume) {
            mutableVisibility.value = View.GONE
        } else {
            mutableVisibility.value = View.VISIBLE
        }
    }

    abstract fun getTitle(): String?

    open fun getTotalEarning(): Spannable {
        // The default is the plain, unstyled `total_earning` string; subclasses override this to
        // add spans.
        val text = AppUtils.getContext().resources.getString(
            R.string.total_earning
        )
        return SpannableString.valueOf(text)
    }

    fun trackAmountClick() {
        clickHandler.onAmountClick()
    }

    /**
     * Order matters here: the close handler finishes the pop and activity and tracks the click
     * first, then the subclass checks order state, and the guidance dialog appears only for
     * auto-accepting orders.
     */
    fun dismiss() {
        clickHandler.onCloseClick()
        checkOrderState()
        if (isAutoAccepting()) {
            AppDialogs.showCAOrderGuidance()
        }
    }

    abstract fun getOrders(): List<BusinessInfo>

    abstract fun checkOrderState()

    /**
     * Overrides must call super, so the "view" event and the loading-time event both fire; the end
     * time is the `Clock2` instant at the moment of the call.
     */
    @CallSuper
    open fun trackLoadingTime() {
        clickHandler.trackView()
        val time = Clock2.now().toString()
        TrackerUtils.track(
            "foody_driver_auto_accept_popup",
            "popup_success",
            operation = "action_loading_time",
            data = JsonObject()
                .putString("end_time", time)
                .putString("traceid", getTraceId())
        )
    }

    /**
     * Defaults to no stack; `showOrders` passes this flag to the decline report.
     */
    open fun hasStackInfo(): Boolean {
        return false
    }

    abstract fun isAutoAccepting(): Boolean

    abstract fun getConfig(): OrderDetailData

    abstract fun getTraceId(): String?

    fun showOrders() {
        OrderDeclineReporter.reportDeclineStub(getOrders(), hasStackInfo())
    }

    /**
     * Being inner lets handlers read the outer `orderInfo` and call `reloadData`; each subclass
     * defines the payload through `buildTrackInfo`.
     */
    abstract inner class ClickHandler(val activity: BasePopTask) {
        open fun onCloseClick() {
            with(ActivityPopHelper) { activity.pop.finishWithResult(-2) }
            activity.finish()
            trackEvent("click", "close")
            reloadData()
        }

        open fun onAmountClick() {
            trackEvent("click", "amount")
        }

        fun trackView() {
            trackEvent("view")
        }

        /**
         * Both arguments default to null, so `trackView` sends operation "view" with no target.
         */
        open fun trackEvent(action: String? = null, target: String? = null) {
            TrackerUtils.track(
                "foody_driver_auto_accept",
                targetType = target,
                operation = action,
                data = buildTrackInfo()
            )
        }

        abstract fun buildTrackInfo(): JsonObject?
    }

    /**
     * Only stops the notification sound, launched in `viewModelScope` on the immediate dispatcher.
     */
    fun reloadData() {
        viewModelScope.launch(AppDispatchers.get().immediate) {
            NotifySoundUtils.stopNotifySound()
        }
    }
}
