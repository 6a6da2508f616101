/*
 * Forwards analytics events from JavaScript to AppsFlyer: the JSON string is parsed into a
 * LogEventRequest, a non-blank event name is passed with its values to AppsFlyerUtils.logEvent2,
 * and the promise settles once per call.
 */
package com.dalveren.foody.driver.react.module

import app.json.fromJsonString
import app.log.LoggerFacade
import attribution.appsflyer.AppsFlyerUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.google.gson.annotations.SerializedName

@XReactModule("GAAppsFlyer")
class GAAppsFlyer(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val TAG = "GAAppsFlyer"
    }

    data class LogEventRequest(
        @SerializedName("eventName") val eventName: String? = null,
        @SerializedName("eventValues") val eventValues: Map<String, String>? = null
    )

    @ReactMethod
    fun logEvent(params: String, promise: Promise) {
        /**
         * A null parse result falls through to the run block, which rejects with TAG as the code.
         */
        fromJsonString<LogEventRequest>(params)?.let {
            // A missing or blank name skips logging but still resolves, so the caller cannot tell
            // a skipped event from a sent one.
            if (!it.eventName.isNullOrBlank()) {
                // eventValues may be null and is passed through unchanged.
                AppsFlyerUtils.logEvent2(it.eventName, it.eventValues)
            }
            promise.resolve(null)
        } ?: run {
            LoggerFacade.error(TAG) { "parse param failed. params=$params" }
            promise.reject(TAG, "parse param failed")
        }
    }
}
