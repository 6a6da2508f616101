/*
 * Gives React Native the stored notification, sound and vibration switches, serialized as one JSON
 * string.
 */
package com.dalveren.foody.driver.react.module

import api.model.SystemSettingResponse
import json.toJsonString
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import notification.settings.NotificationSettings

@XReactModule("SystemSetting")
class SystemSettingModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    /**
     * One NotificationSettings instance is created per module and read on each getConfig call.
     */
    private val notificationConfig = NotificationSettings()

    @ReactMethod
    fun getConfig(promise: Promise) {
        // The arguments are passed in notify, sound, vibrate order, matching the positional
        // parameters of SystemSettingResponse.
        promise.resolve(SystemSettingResponse(
            notificationConfig.notifySwitchSp,
            notificationConfig.soundSwitchSp,
            notificationConfig.vibrateSwitchSp,
        ).toJsonString())
    }
}
