/*
 * Supplies the logging SDK with app details: the version code, version name, a session id from the
 * login store, a device id and fixed channel and language strings. Each getter reads the host
 * context or a singleton when called, and nothing is cached here.
 */
package app.broadcast

import android.app.Application
import android.content.pm.PackageManager
import app.AppContextHolder
import app.log.LoggerFacade
import app.login.LoginRepository
import app.services.AppInfo
import app.device5.DeviceIdUtils

class AppInfoProvider2 : AppInfo {
    override fun getAppName(): String {
        return try {
            val packageName: String = AppContextHolder.getHostContext().packageName
            // Looks up this package's own info and returns its version code as text; on
            // NameNotFoundException it logs the message and returns an empty string.
            AppContextHolder.getHostContext().packageManager.getPackageInfo(packageName, 0).versionCode
                .toString()
        } catch (e: PackageManager.NameNotFoundException) {
            LoggerFacade.debug(TAG) { e.message.toString() }
            ""
        }
    }

    override fun getSessionId(): String {
        // If unionId is null, toString gives the text "null" rather than an empty value.
        var unionId: String = LoginRepository.getDataStore().unionId.toString()
        LoggerFacade.debug(TAG) { "getUnionId:$unionId" }
        return unionId
    }

    override fun getAppChannel(): String {
        return "1"
    }

    override fun getAppLanguage(): String {
        return "Foody Driver"
    }

    override fun getAppVersion(): String {

        return try {
            val packageName: String = AppContextHolder.getHostContext().packageName
            val pInfo = AppContextHolder.getHostContext().packageManager.getPackageInfo(packageName, 0)
            pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            LoggerFacade.debug(TAG) { e.message.toString() }
            ""
        }
    }

    override fun getDeviceId(): String {
        // Passes null when the application context is not an Application; a null result falls back
        // to the literal "deviceId".
        var token: String = DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.getHostContext().applicationContext as? Application) ?: "deviceId"
        LoggerFacade.debug(TAG) { "getDeviceId:$token" }
        return token
    }

    companion object {
        private const val TAG = "Log.AppInfoProvider"
    }
}
