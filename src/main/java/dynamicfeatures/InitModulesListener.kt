package dynamicfeatures

import bridge.BridgeResult

/**
 * Receives the module-init answer (requestInstall) from SplitInstallService; RNDynamicFeaturesModule's callbacks implement it.
 */
interface InitModulesListener {
    fun onResult(result: BridgeResult<*>)
}
