package com.dalveren.react.sdk.config

import android.app.Activity
import com.dalveren.react.sdk.packagemanager.app.AppRecord

/**
 * Release settings: no dev mode, the release bundles.
 */
open class DefaultDebugConfig : IDebugConfig {
    override fun isDevMode(): Boolean = false

    override fun isEnableDebugBundle(): Boolean = false

    override fun handleDebugNavigate(act: Activity?, app: AppRecord?, path: String) {}
}
