/*
 * Answers React's getBlackbox request with a fixed JSON string whose error is 0 and whose data and
 * errorMessage are empty strings, without reading or computing anything. The promise receives the
 * serialized string, not a map.
 */
package com.dalveren.foody.driver.react.module

import json.putNumber
import json.putString
import json.toJsonString
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.JsonObject
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule

@XReactModule("Zenbedex")
class ZenbeDexModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    @ReactMethod
    fun getBlackbox(promise: Promise) {
        val res = JsonObject()
            .putNumber("error", 0)
            .putString("data", "")
            .putString("errorMessage", "")
        promise.resolve(res.toJsonString())
    }
}
