package com.dalveren.react.sdk.config

import android.app.Activity
import com.dalveren.react.sdk.packagemanager.app.AppRecord

interface IDebugConfig {
    fun isDevMode(): Boolean

    fun isEnableDebugBundle(): Boolean

    fun handleDebugNavigate(act: Activity?, app: AppRecord?, path: String)
}
