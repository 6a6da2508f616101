/*
 * Lets React Native JavaScript read and set cookies through the injected HttpClient, registered
 * under NAME. Both methods check their inputs on the calling thread. They then hand the client
 * call to BGThreadUtil.post and resolve the promise from that posted task. Failures never reject:
 * getCookies answers an empty JsonObject for a null url, and setCookie answers
 * SetCookieResponse(0).
 */
package com.dalveren.addon.cookies.bridge.react

import app.network14.HttpClient
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.util.BGThreadUtil
import com.dalveren.react.sdk.util.GsonUtil
import bridgeutils.SetCookieResponse
import com.google.gson.JsonObject
import cookiedata.RequestParams

@ReactModule(name = RNCookieModule.NAME)
class RNCookieModule(
    reactContext: ReactApplicationContext,
    private val provider: HttpClient,
) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        const val NAME = "GACookies"
    }

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun getCookies(
        url: String?,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        // A null url resolves at once with an empty JSON object, and no background work is posted.
        if (url == null) {
            resolver.resolve(JsonObject())
            return
        }
        // Whatever provider.getCookies returns is passed to the resolver unchanged.
        BGThreadUtil.post {
            val response = provider.getCookies(url)
            resolver.resolve(response)
        }
    }

    @ReactMethod
    fun setCookie(
        url: String?,
        cookie: String?,
        promise: Promise,
    ) {
        val resolver = PromiseResolver(promise)
        try {
            // cookie is a JSON string decoded into RequestParams. A parse exception is caught by
            // the outer handler below and resolves 0.
            val params = GsonUtil.GSON.fromJson(cookie, RequestParams::class.java)
            if (url != null && params != null) {
                BGThreadUtil.post {
                    // This inner catch is needed because the posted task runs later, and its
                    // exceptions cannot reach the outer catch.
                    try {
                        val result = provider.send(url, params)
                        resolver.resolve(SetCookieResponse(result))
                    } catch (e: Exception) {
                        resolver.resolve(SetCookieResponse(0))
                    }
                }
            } else {
                // A missing url, or a null parse result (which Gson gives for null or empty
                // input), resolves 0 without posting anything.
                resolver.resolve(SetCookieResponse(0))
            }
        } catch (e: Exception) {
            resolver.resolve(SetCookieResponse(0))
        }
    }
}
