/*
 * Returns the device fingerprint from SpsSecurity to React Native as a JSON object with error and
 * data fields. The lookup runs on a background coroutine.
 */
package com.dalveren.foody.driver.react.module

import app.config4.ConfigHolder
import com.google.gson.JsonObject
import json.addNumber
import json.addString
import app.security.sps.SpsSecurity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@XReactModule("Sps")
class SPSModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    @ReactMethod
    fun getSpsFp(promise: Promise): Job = GlobalScope.launch(AppDispatchers.backgroundDispatcher()) {
        val data = SpsSecurity.getDeviceFingerPrint()
        val initSwitch = ConfigHolder.configManager.config.securityInitEnable
        // error is 1 when the fingerprint is null or blank. data falls back to an init-switch
        // message only when the fingerprint is null, so a blank value is returned as data with
        // error 1.
        PromiseResolver<JsonObject>(promise).resolve(
            JsonObject()
                .addNumber("error", if (data.isNullOrBlank()) 1 else 0)
                .addString("data", data ?: (if (initSwitch) "init switch is opened" else "init switch is closed")))
    }
}
