package dynamicfeatures

import bridge.BridgeResult

/**
 * Receives the deferred-uninstall answer from SplitInstallService; RNDynamicFeaturesModule's callbacks implement it.
 */
interface DeferredUninstallListener {
    fun onResult(result: BridgeResult<*>)
}
