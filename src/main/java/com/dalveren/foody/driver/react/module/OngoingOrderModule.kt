/*
 * Receives ongoing-order results fetched on the JavaScript side and hands them to the
 * OrderHistoryRedDotViewModel scoped to MainActivity. Each bridge call first looks up the view
 * model through tryGetOrderHistoryViewModel. That lookup returns null unless the current activity
 * is a MainActivity that is neither destroyed nor finishing, so calls made at other times are
 * dropped after a log line. Incoming JSON is parsed with Gson into OngoingOrderResult.
 */
package com.dalveren.foody.driver.react.module

import androidx.lifecycle.ViewModelProvider
import app.chat.order.OrderHistoryRedDotViewModel
import json.fromJsonStringType
import app.log.LoggerFacade
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.MainActivity
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule

@XReactModule(OngoingOrderModule.MODULE_NAME)
class OngoingOrderModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    companion object {
        const val MODULE_NAME = "OngoingOrder"
        private const val TAG = "OngoingOrderModule"
    }

    override fun getName(): String = MODULE_NAME

    /**
     * Using the activity as the ViewModelProvider owner yields the instance scoped to that
     * activity, created on first request and reused afterwards.
     */
    private fun tryGetOrderHistoryViewModel(): OrderHistoryRedDotViewModel? {
        val activity = currentActivity
        return if (activity is MainActivity && !activity.isDestroyed && !activity.isFinishing) {
            ViewModelProvider(activity).get(OrderHistoryRedDotViewModel::class.java)
        } else {
            LoggerFacade.info(TAG) { "not met activity $activity" }
            null
        }
    }

    @ReactMethod
    fun onFetchOngoingOrderSuccess(params: String, promise: Promise) {
        // The promise resolves whenever parsing yields a non-null ongoingOrders list, even if no
        // view model was available to receive it. A null parse result falls through to the reject
        // below.
        Gsons.defaultGson().fromJsonStringType<OngoingOrderResult>(params)?.ongoingOrders?.let {
            tryGetOrderHistoryViewModel()?.setOngoingOrders(it)
            promise.resolve(null)
            return
        }

        promise.reject(IllegalArgumentException("onFetchOngoingOrderSuccess failed: params is invalid."))
    }

    @ReactMethod
    fun onFetchOngoingOrderFailed() {
        tryGetOrderHistoryViewModel()?.logFetchFailure()
    }

    /**
     * Every constructor parameter has a default, so Kotlin also generates a no-arg constructor for
     * Gson to use.
     */
    data class OngoingOrderResult(
        @SerializedName("ongoingOrders")
        val ongoingOrders: List<OngoingOrder> = emptyList(),
    )

    data class OngoingOrder(
        @SerializedName("orderId")
        val orderId: String = "",
        @SerializedName("buyerId")
        val buyerId: String? = null,
        @SerializedName("receiverId")
        val receiverId: String? = null,
        @SerializedName("serviceType")
        val serviceType: Int? = null
    )
}
