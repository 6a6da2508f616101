/*
 * Exposes one React Native method that asks the injected Initializer for network information and
 * resolves the JavaScript promise with whatever BaseResponse2 it reports. The provider gets the
 * base context of the current activity. With no activity, or when the call throws at once, the
 * promise is still resolved rather than rejected, with a NetworkInfoResponse carrying code 1 and a
 * message.
 */
package com.dalveren.addon.networkinfo.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import networkinfo.NetworkInfoResponse
import startup.Initializer
import bridge.BaseResponse2

@ReactModule(name = RNNetworkInfoModule.NAME)
class RNNetworkInfoModule(reactContext: ReactApplicationContext, private val provider: Initializer) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun getNetworkInfo(promise: Promise) {
        val promiseResolver = PromiseResolver<BaseResponse2>(promise)
        try {
            val activity = currentActivity
            if (activity != null) {
                // The promise settles only when the provider calls onResult; an exception thrown
                // later, outside this call, never reaches the catch below.
                provider.init(activity.baseContext, object : Initializer.ResultListener {
                    override fun onResult(response: BaseResponse2) {
                        promiseResolver.resolve(response)
                    }
                })
            } else {
                promiseResolver.resolve(NetworkInfoResponse(1, "No current activity"))
            }

        } catch (ex: Exception) {
            val response = NetworkInfoResponse(1, ex.message ?: "")
            promiseResolver.resolve(response)
        }
    }

    companion object {
        const val NAME = "GANetworkInfo"
    }
}
