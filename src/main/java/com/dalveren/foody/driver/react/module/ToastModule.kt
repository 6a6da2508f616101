/*
 * Shows a native toast asked for by React, with an optional success or error icon. showToast
 * parses the JSON data, maps iconType to a ToastUtil icon and resolves the promise with 1 whether
 * or not the data parsed or a toast was shown.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.AppContextHolder
import json.fromJsonStringType
import logging.AppLogger

@XReactModule("GAToast")
class ToastModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        private const val KEY_ICON_TYPE_SUCCESS = "success"
        /**
         * The React side sends "failure", not "error", to get the error icon.
         */
        private const val KEY_ICON_TYPE_ERROR = "failure"
    }

    data class ToastData(
        @SerializedName("message") val message: String? = null,
        @SerializedName("iconType") val iconType: String? = null
    )

    @ReactMethod
    fun showToast(data: String?, promise: Promise) {
        val toastData = Gsons.getDefault().fromJsonStringType<ToastData>(data)
        if (toastData == null) {
            AppLogger.e("GAToast") { "parse toastData failed. $data" }
            promise.resolve(1)
            return
        }
        /**
         * Any other iconType, including null or a misspelled value, shows the toast without an
         * icon.
         */
        val iconType =
            when (toastData.iconType) {
                KEY_ICON_TYPE_SUCCESS -> ToastUtil.ToastIconType.SUCCESS
                KEY_ICON_TYPE_ERROR -> ToastUtil.ToastIconType.ERROR
                else -> null
            }

        /**
         * A null message skips the toast while the promise is still resolved; the application
         * context is used, so no activity is needed.
         */
        toastData.message?.let {
            ToastUtil.showToast(AppContextHolder.getContext(),
                it,
                0,
                iconType)
        }

        promise.resolve(1)
    }
}
