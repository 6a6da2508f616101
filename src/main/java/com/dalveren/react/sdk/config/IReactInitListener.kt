package com.dalveren.react.sdk.config

/**
 * Told when the React SDK starts up (beforeReactInit) and when it is ready to run pages.
 */
interface IReactInitListener {
    fun beforeReactInit() {}

    fun onReactReady()
}
