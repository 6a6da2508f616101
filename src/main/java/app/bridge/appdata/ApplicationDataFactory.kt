/*
 * Builds an ApplicationData snapshot for the React SDK bridge from global configuration, the login
 * version name, the current language and Android build fields. The factory keeps no state of its
 * own, so each call to getApplicationData reads these sources again and builds a new object.
 */
package app.bridge.appdata

import android.app.Application
import android.os.Build
import app.AppContextHolder
import app.device5.DeviceIdUtils
import app.language.LanguageManager
import app.login.callbacks.LoginUtils
import app.support2.GlobalConfig
import com.dalveren.react.sdk.bridge.modules.app.application.ApplicationData
import kotlin.jvm.JvmStatic

/**
 * React SDK 所需应用信息的工厂类
 */
class ApplicationDataFactory {
    companion object {

        /**
         * 构建当前应用与设备的信息
         */
        @JvmStatic
        fun getApplicationData(): ApplicationData {
            val globalConfig = GlobalConfig.instance
            // The holder's context is cast to Application, and that cast throws if it holds some
            // other context. The same device id fills both appDeviceID and appDeviceFingerprint,
            // and a null id becomes an empty string.
            return ApplicationData.Builder()
                .appType(globalConfig.apiVersion.toInt())
                .appVersion(LoginUtils.instance.versionName)
                .appDeviceID(DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.accessor.context as Application) ?: "")
                .appEnvironment(globalConfig.urlEnv)
                .appCountry(globalConfig.country)
                .appLanguage(LanguageManager.instance.languageCode)
                .appOSVersion(Build.VERSION.SDK_INT.toString())
                .brand(Build.MANUFACTURER)
                .model(Build.MODEL)
                .appDeviceFingerprint(DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.accessor.context as Application) ?: "")
                .build()
        }
    }

}
