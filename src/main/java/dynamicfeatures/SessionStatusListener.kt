package dynamicfeatures

import bridge.BridgeResult

/**
 * Receives the install session's status (startInstall, getSessionState) from SplitInstallService; RNDynamicFeaturesModule's callbacks implement it.
 */
interface SessionStatusListener {
    /** A status update of the session; a listener that only starts the install ignores it. */
    fun onStatus(result: BridgeResult<*>) {}
}
