/*
 * Exposes two React Native bridge methods that open chat screens through LiveChatLauncher, and
 * each one checks login state first and shows the login-failed toast when the user is not logged
 * in. openChatPage takes a JSON string that parseQueryParams turns into a string map. It first
 * tries a flat map, then falls back to OpenChatBotPageRequest flattened by toMap, and returns an
 * empty map when both attempts fail. openLivechatPage opens a chat for one order and stops early
 * if orderId is null. iterString only formats maps for the log lines.
 */
package com.dalveren.foody.driver.react.module

import androidx.annotation.VisibleForTesting
import json.fromJsonStringType
import app.livechat.LiveChatLauncher
import app.login.LoginServiceHelper
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.google.gson.annotations.SerializedName
import app.log.LoggerFacade

@XReactModule("LiveChat")
class LiveChatModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val TAG = "LiveChatModule"
    }

    @ReactMethod
    fun openChatPage(params: String) {
        if (!LoginServiceHelper.isLoggedIn()) {
            LoggerFacade.w(TAG) { "openChatPage() >>> miss login state" }
            ToastUtil.showToast(
                reactApplicationContext,
                reactApplicationContext.getString(R.string.login_failed),
                0
            )
            return
        }
        // The launcher is given the current Activity rather than the application context; if there
        // is none, the call returns after the error log without opening anything.
        val context = currentActivity ?: kotlin.run {
            LoggerFacade.e(TAG) { "openChatPage() >>> missing context" }
            return
        }

        // Whatever parseQueryParams returns is forwarded unchanged, so an empty map from
        // unparseable input still reaches the launcher.
        val params = parseQueryParams(params)
        LiveChatLauncher.openWithParams(context, params)
    }

    @ReactMethod
    fun openLivechatPage(orderId: String?, fromSource: Int = 1) {
        // The null check comes before the login check, so a null orderId only logs an error and
        // never shows the toast.
        if (orderId == null) {
            LoggerFacade.e(TAG) { "openLivechatPage failed because orderId is null" }
            return
        }

        if (!LoginServiceHelper.isLoggedIn()) {
            ToastUtil.showToast(
                reactApplicationContext,
                reactApplicationContext.getString(R.string.login_failed),
                0
            )
            return
        }

        LoggerFacade.i(TAG) { "navigateToLiveChatActivity() >>> currentActivity=${currentActivity}, orderId=${orderId}" }

        // With no current activity nothing is opened, and the info log above is the only trace.
        currentActivity?.let {
            LiveChatLauncher.openOrderChat(
                context = it,
                orderId = orderId,
                fromSource = fromSource
            )
        }
    }

    @VisibleForTesting
    fun parseQueryParams(params: String): Map<String, String> {
        // A flat JSON object with string values is returned as is, for example
        // {"ordersn":"A1","from":"x"}; a null or empty result falls through to the typed request.
        val paramsMap = params.fromJsonStringType<Map<String, String>>()
        if (!paramsMap.isNullOrEmpty()) {
            LoggerFacade.i(TAG) {
                "parseQueryParams() >>> parse to map directly\n" +
                        "$params\n" +
                        iterString(paramsMap)
            }
            return paramsMap
        }

        // Second attempt reads the same string as the fixed request shape, whose serialized names
        // match the keys that toMap writes.
        val data = params.fromJsonStringType<OpenChatBotPageRequest>()
        if (data == null) {
            LoggerFacade.w(TAG) {
                "parseQueryParams() >>> fail to parse as Request data bean, raw data:\n" +
                        "$params"
            }
            // A fresh empty map is returned instead of null, so callers never need a null check.
            return mutableMapOf()
        } else {
            val map = data.toMap()
            LoggerFacade.i(TAG) {
                "parseQueryParams() >>> parse to request indirectly\n" +
                        "$params\n" +
                        iterString(map)
            }
            return map
        }
    }

    /**
     * Formats each entry as "[key][value]" plus a newline, so {"from":"app"} gives
     * "[from][app]\n". The builder is blank only when the map has no entries, which produces
     * "[EMPTY]".
     */
    internal fun iterString(map: Map<String, String>): String {
        val sb = StringBuilder()
        map.forEach { (next, value) ->
            sb.append("[$next]")
            sb.append("[$value]\n")
        }
        if (sb.isBlank()) {
            sb.append("[EMPTY]")
        }
        return sb.toString()
    }

    /**
     * Fields are private and are read only through toMap.
     */
    data class OpenChatBotPageRequest(
        @SerializedName("toLiveChat")
        private val toLiveChat: Int = 0,
        @SerializedName("from")
        private val from: String = "",
        @SerializedName("ordersn")
        private val ordersn: String = "",
        @SerializedName("deliveryId")
        private val deliveryId: String = "",
        @SerializedName("currentDeliveryId")
        private val currentDeliveryId: String = ""
    ) {
        /**
         * The result always has these five keys, with toLiveChat written in decimal, so 1 becomes
         * "1".
         */
        fun toMap(): Map<String, String> {
            return mutableMapOf<String, String>().apply {
                put("toLiveChat", toLiveChat.toString())
                put("from", from)
                put("ordersn", ordersn)
                put("deliveryId", deliveryId)
                put("currentDeliveryId", currentDeliveryId)
            }
        }
    }
}
