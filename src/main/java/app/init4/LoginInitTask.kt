/*
 * Puts the device id, an OS marker and the app version as common HTTP headers into two network
 * components from ServiceRegistry. This happens once at startup and again whenever onLogin() is
 * called. Nothing is written while the cached device id is null or empty.
 */
package app.init4

import android.app.Application
import app.AppContextHolder
import app.ProcessUtils2
import app.login.callbacks.LoginUtils
import app.network7.ServiceRegistry
import app.log.LoggerFacade
import inittask.InitTask
import app.device5.DeviceIdUtils

object LoginInitTask : InitTask("LoginInitTask") {

    /**
     * Returns false and leaves both components untouched when no device id is available. Otherwise
     * it writes the same three headers into both components and returns true.
     */
    private fun initHttpHeaders(application: Application?): Boolean {
        val context = application
        val deviceId = DeviceIdUtils.getDeviceIdWithCache(context)

        if (deviceId.isNullOrEmpty()) return false

        // 一些通用 http headers
        ServiceRegistry
            .run {
                listOf(
                    httpHeaderInterceptor,
                    connectionManager
                )
            }
            .forEach {
                it.putAll(
                    mapOf(
                        "X-SF-Device-ID" to deviceId,
                        "X-SF-Os" to "1",
                        "X-SF-App-Version" to LoginUtils.versionName
                    )
                )
            }

        LoggerFacade.info("LoginInitTask") { "initHttpHeaders() >>> update http header params" }
        return true
    }

    /** Sets the common HTTP headers when a login starts; false when there is no device id yet. */
    fun onLogin(application: Application?): Boolean = initHttpHeaders(application)

    override fun run() {
        val context = AppContextHolder.accessor.appContext
        val app = context.applicationContext
        // The result is only logged, so a missing device id at startup just leaves the headers for
        // a later onLogin() call.
        val isInitHttpHeaderSucceed = initHttpHeaders(app as? Application)
        LoggerFacade.info("LoginInitTask") {
            "run() >>> isInitHttpHeaderSucceed[$isInitHttpHeaderSucceed] process[${ProcessUtils2.getCurrentProcessName(AppContextHolder.accessor.appContext)}]"
        }
    }
}
