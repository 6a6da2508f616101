/*
 * Registers a React Native module that JavaScript finds under the name GAFirebasePerf, with four
 * bridge methods: putMetric, putAttribute, startTrace and stopTrace. Each method ignores its
 * params string. Each resolves its promise through PromiseResolver with a BridgeResult.error that
 * carries the same fixed message.
 */
package com.dalveren.foody.driver.react.module.spp

import bridge.BridgeResult
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver

/**
 * Description: 性能监控
 */
class RNFirebasePerfModule(reactContext: ReactApplicationContext):
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        /**
         * getName returns this value, and JavaScript looks the module up by it, so renaming it
         * breaks existing callers.
         */
        const val MODULE_NAME = "GAFirebasePerf"
    }

    override fun getName(): String {
        return MODULE_NAME
    }

    @ReactMethod
    fun putMetric(params: String, promise: Promise) {
        PromiseResolver(promise).resolve(BridgeResult.error("No implement"))
    }

    @ReactMethod
    fun putAttribute(params: String, promise: Promise) {
        PromiseResolver(promise).resolve(BridgeResult.error("No implement"))
    }

    @ReactMethod
    fun startTrace(params: String, promise: Promise) {
        PromiseResolver(promise).resolve(BridgeResult.error("No implement"))
    }

    @ReactMethod
    fun stopTrace(params: String, promise: Promise) {
        PromiseResolver(promise).resolve(BridgeResult.error("No implement"))
    }
}
