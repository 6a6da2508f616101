package splitinstall

import bridge.BridgeResult
import dynamicfeatures.DeferredUninstallListener
import dynamicfeatures.DownloadListener
import dynamicfeatures.InitModulesListener
import dynamicfeatures.InstalledModulesListener
import dynamicfeatures.SessionStatusListener

/**
 * Stand-in for Play Feature Delivery (the Play Store's split-install service), which a JVM run has
 * not. This build ships no dynamic-feature modules, so the store serves none: every module is
 * "UNAVAILABLE" and an install fails, unless [publish] puts a module in the store. A published module
 * installs at once (its session is INSTALLED when startInstall answers); deferredUninstall removes it.
 */
class StoreSplitInstallService : SplitInstallService {
    private val inStore = mutableSetOf<String>()
    private val installed = mutableSetOf<String>()
    private val sessions = mutableMapOf<Int, String>()

    /** Makes [moduleName] downloadable, as an upload of a bundle with that split would. */
    fun publish(moduleName: String) {
        inStore += moduleName
    }

    override fun requestInstall(moduleNames: List<String>, callback: InitModulesListener) {
        val missing = moduleNames.filterNot { it in installed }
        callback.onResult(
            if (missing.isEmpty()) BridgeResult.success() else BridgeResult.failure("not installed: ${missing.joinToString()}")
        )
    }

    override fun cancelInstall(sessionId: Int) {
        val status = sessions[sessionId] ?: throw IllegalArgumentException("no install session $sessionId")
        if (status != INSTALLED) sessions[sessionId] = CANCELED
    }

    override fun startInstall(
        moduleNames: List<String>,
        progress: Int?,
        callback: DownloadListener,
        listener: SessionStatusListener,
    ) {
        val unavailable = moduleNames.filterNot { it in inStore || it in installed }
        if (unavailable.isNotEmpty()) {
            callback.onResult(BridgeResult.failure("module unavailable: ${unavailable.joinToString()}"))
            return
        }
        installed += moduleNames
        val sessionId = sessions.size + 1
        sessions[sessionId] = INSTALLED
        listener.onStatus(sessionStatus(sessionId))
        callback.onResult(BridgeResult.success(mapOf("sessionId" to sessionId)))
    }

    override fun deferredUninstall(moduleNames: List<String>, callback: DeferredUninstallListener) {
        installed -= moduleNames.toSet()
        callback.onResult(BridgeResult.success())
    }

    override fun getInstalledModules(moduleNames: List<String>, callback: InstalledModulesListener) {
        callback.onResult(BridgeResult.success(moduleNames.associateWith {
            when (it) {
                in installed -> INSTALLED
                in inStore -> "NOT_INSTALLED"
                else -> "UNAVAILABLE"
            }
        }))
    }

    override fun getSessionState(sessionId: Int, callback: SessionStatusListener) {
        callback.onStatus(
            if (sessionId in sessions) sessionStatus(sessionId) else BridgeResult.failure("no install session $sessionId")
        )
    }

    private fun sessionStatus(sessionId: Int) =
        BridgeResult.success(mapOf("sessionId" to sessionId, "status" to sessions[sessionId]))

    private companion object {
        const val INSTALLED = "INSTALLED"
        const val CANCELED = "CANCELED"
    }
}
