package com.dalveren.react.sdk.bridge.modules.app.application

import com.dalveren.react.module.BaseReactModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import manager.AppManagerDelegate

/**
 * JS "GAApplication": the app and device facts as module constants, and app-level actions.
 */
open class AppManagerModule(
    reactContext: ReactApplicationContext,
    private val applicationData: ApplicationData,
    private val delegate: AppManagerDelegate,
) : BaseReactModule(reactContext) {

    override fun getConstants(): MutableMap<String, Any?>? = LinkedHashMap(applicationData.values)

    @ReactMethod
    fun openAppSettings() {
        currentActivity?.let { delegate.openAppSettings(it) }
    }
}
