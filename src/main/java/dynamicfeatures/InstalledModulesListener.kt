package dynamicfeatures

import bridge.BridgeResult

/**
 * Receives the module-status answer (getInstalledModules / getDFModuleStatus) from SplitInstallService; RNDynamicFeaturesModule's callbacks implement it.
 */
interface InstalledModulesListener {
    fun onResult(result: BridgeResult<*>)
}
