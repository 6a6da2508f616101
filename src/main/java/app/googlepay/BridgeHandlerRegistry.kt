/*
 * Contract for registering a named bridge handler with an install-success callback and a
 * download-failure callback.
 */
package app.googlepay

import android.app.Activity

interface BridgeHandlerRegistry {
    fun registerBridgeHandler(
        handlerName: String,
        onInstallSuccess: (Activity) -> Unit,
        onDownloadFailure: (Activity, Int) -> Unit
    ): Boolean
}
