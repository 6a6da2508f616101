/*
 * Adapts a LuBanSDK.Config to the AppInfo host callback interface. Each call is forwarded to one
 * of the config's providers or fields with nothing cached, so every answer reflects the provider
 * at the moment of the call.
 */
package app.luban.hook

import app.appinfo.AppInfo
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.provider.ReportTypeProvider
import okhttp3.OkHttpClient

internal class LuBanSdkAdapter(private val config: LuBanSDK.Config) : AppInfo.HostCallbacks {
    override fun onNativeCrash(errClass: String, errMsg: String, nativeStackTrace: List<PortalInfo.StacktraceElement>?) {
        config.appInfoProviderExtra.onNativeCrash(errClass, errMsg, nativeStackTrace)
    }

    override fun getUserId(): String {
        return config.appInfoProvider.getUserId()
    }

    override fun getDeviceId(): String {
        return config.appInfoProvider.getDeviceId()
    }

    override fun isEnabled(): Boolean {
        // Enabled only when the image monitor data source is INNER; any other type turns this off.
        return config.reportTypeProvider.imageMonitor() == ReportTypeProvider.DataSourceType.INNER
    }

    override fun getAppKey(): String {
        return config.appKey
    }

    override fun getDeAppId(): Int {
        return config.deAppId
    }

    override fun getBundleVersion(): String {
        return config.appInfoProvider.getBundleVersion()
    }

    override fun getRenderEngineType(): Int {
        // Converts the render engine type to its integer value for the host.
        return config.appInfoProviderExtra.getRenderEngineType().getValue()
    }

    override fun getBundleCount(): Int {
        return config.appInfoProvider.getBundleCount()
    }

    /**
     * The token is the device fingerprint from the app info provider, not a separate value.
     */
    override fun getToken(): String? {
        return config.appInfoProvider.getDeviceFingerprint()
    }

    override fun getHttpClientFactory(): (() -> OkHttpClient)? {
        return config.appInfoProvider.getHttpClient()
    }

    override fun getAbTestTrackInfo(pointId: String): String? {
        return config.appInfoProviderExtra.getAbTestTrackInfo(pointId)
    }

    override fun restartApp(isCrashRecovery: Boolean, customTabId: String?, customToast: String?) {
        config.appInfoProviderExtra.restartApp(isCrashRecovery, customTabId, customToast)
    }

    override fun aptLog(upload: Boolean, format: String, vararg args: Any?) {
        // Null varargs become the string "null", so the log provider receives only non-null
        // arguments, and the spread operator passes them again as separate arguments; for example
        // ("a", null) arrives as ("a", "null").
        config.aptLogProvider.aptLog(upload, format, *args.map { it ?: "null" }.toTypedArray())
    }
}
