package dynamicfeatures

import bridge.BridgeResult

/**
 * Receives the download answer (startInstall) from SplitInstallService; RNDynamicFeaturesModule's callbacks implement it.
 */
interface DownloadListener {
    fun onResult(result: BridgeResult<*>)
}
