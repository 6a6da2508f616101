package com.dalveren.react.sdk.config

import com.facebook.react.bridge.JSExceptionHandler

/**
 * How the SDK builds each React instance.
 */
interface ReactInstanceManagerConfig {
    fun getExceptionHandler(): JSExceptionHandler? = null
}
