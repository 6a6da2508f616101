/*
 * Gives JS the current clock time, a common HTTP header set and the driver referral id as strings.
 * generateHeader merges the header interceptor's headers with a fresh request ID, the trace ID and
 * the first cookie for the base URL, then returns the result as a JSON object.
 */
package com.dalveren.foody.driver.react.module

import app.device5.UuidUtils
import app.json.putString
import app.json.toJsonString
import app.log.LoggerFacade
import app.network7.ServiceRegistry
import app.support2.GlobalConfig
import app.trace.TraceIdUtils
import attribution.appsflyer.AppsFlyerUtils
import attribution.appsflyer.ReferralData
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.network.service.INetworkService
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.google.gson.JsonObject
import ntp.Clock2

@XReactModule("CommonInfo")
class CommonInfoModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val TAG = "CommonInfoModule"
    }

    @ReactMethod
    fun currentTimeMillis(promise: Promise) {
        // The long is passed as a string so that all its digits survive, which a JS number might
        // not hold exactly.
        val currentTime = Clock2.currentTimeMillis().toString()
        LoggerFacade.info(TAG) { "currentTimeMillis() >>> $currentTime" }
        promise.resolve(currentTime)
    }

    fun generateHeader(): JsonObject {
        val header = JsonObject()

        ServiceRegistry.httpHeaderInterceptor.headers.forEach { (key, value) ->
            header.putString(key, value)
        }

        // A new UUID is made on every call, so each header set carries a distinct request ID.
        header.putString("X-SF-Request-ID", UuidUtils.generateUuid())
        // When there is no trace ID, the key is still sent with an empty value.
        header.putString("X-SF-Trace-ID", TraceIdUtils.traceId ?: "")

        // If no network service is registered, the cookie is null and no Cookie header is added.
        val cookieString =
            app.servicelocator.ServiceLoader.getService(INetworkService::class.java)
                ?.getCookieString(
                    GlobalConfig.instance.foodyBaseUrl
                )

        // Only the first cookie entry is used; an empty result adds nothing.
        cookieString?.firstOrNull()?.let { cookie ->
            header.putString("Cookie", cookie)
        }

        return header
    }

    @ReactMethod
    fun getHttpCommonHeader(promise: Promise) {
        val headers = generateHeader().toString()
        // Only the length is logged, keeping header values such as cookies out of the log.
        LoggerFacade.info(TAG) { "getHttpCommonHeader headers length:${headers.length}" }
        promise.resolve(headers)
    }

    @ReactMethod
    fun getReferralId(promise: Promise) {
        val driverReferId = AppsFlyerUtils.getDriverReferId()
        promise.resolve(ReferralData(driverReferId).toJsonString())
    }
}
