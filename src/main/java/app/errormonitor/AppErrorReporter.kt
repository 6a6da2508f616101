package app.errormonitor

import app.log.LoggerFacade

/**
 * Records the outcome of the app's business flows (login, order accept, uploads, push channels ...)
 * as a result code, "0" for success: each one is written to the app log (uploaded with it), failures
 * at warn level.
 */
object AppErrorReporter {
    private const val TAG = "AppErrorReporter"

    @JvmStatic
    val instance: AppErrorReporter get() = this

    private fun record(flow: String, code: String, scene: String? = null) {
        val text = if (scene == null) "[$flow] code=$code" else "[$flow] code=$code scene=$scene"
        if (code == "0") LoggerFacade.info(TAG) { text } else LoggerFacade.warn(TAG) { text }
    }

    @JvmStatic
    fun reportLogin(code: String) = record("login", code)

    @JvmStatic
    fun reportAcceptOrder(code: String) = record("acceptOrder", code)

    @JvmStatic
    fun reportFileUpload(code: String, scene: String) = record("fileUpload", code, scene)

    @JvmStatic
    fun reportGetAppConfig(code: String) = record("getAppConfig", code)

    @JvmStatic
    fun reportFaceVerification(code: Any) = record("faceVerification", code.toString())

    @JvmStatic
    fun reportLocation(code: String) = record("location", code)

    @JvmStatic
    fun reportNotissOfflinePush() = record("notissOfflinePush", "0")

    @JvmStatic
    fun reportNotissOnlinePush() = record("notissOnlinePush", "0")

    @JvmStatic
    fun reportWssPushChannel(code: String) = record("wssPushChannel", code)

    @JvmStatic
    fun reportWssPushOfflineReceived() = record("wssPushOfflineReceived", "0")

    @JvmStatic
    fun reportWssPushOnlineReceived() = record("wssPushOnlineReceived", "0")
}
