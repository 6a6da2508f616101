package app.bridge.appdata

import android.os.Build
import app.device5.DeviceIdUtils
import app.language.LanguageManager
import app.support2.GlobalConfig
import appinfo.AppVersionInfo
import com.dalveren.react.sdk.bridge.modules.app.application.ApplicationData

/** The app's identity as the RN application module ("GAApplication") hands it to JS. */
object ApplicationDataFactory {
    @JvmStatic
    fun getApplicationData(): ApplicationData {
        val deviceId = DeviceIdUtils.getDeviceIdWithCache().orEmpty()
        return ApplicationData.Builder()
            .appVersion(AppVersionInfo.getVersionName())
            .appDeviceID(deviceId)
            .appEnvironment(GlobalConfig.instance.environment)
            .appCountry(GlobalConfig.instance.country)
            .appLanguage(LanguageManager.instance.languageCode)
            .appOSVersion(Build.VERSION.SDK_INT.toString())
            .brand(Build.MANUFACTURER)
            .model(Build.MODEL)
            .appDeviceFingerprint(deviceId)
            .build()
    }
}
