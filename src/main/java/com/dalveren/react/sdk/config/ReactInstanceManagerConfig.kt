package com.dalveren.react.sdk.config

import com.facebook.react.bridge.NativeModuleCallExceptionHandler

/**
 * How the SDK builds each React instance.
 */
interface ReactInstanceManagerConfig {
    fun getExceptionHandler(): NativeModuleCallExceptionHandler? = null
}
