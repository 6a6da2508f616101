/*
 * Supplies the values the A/B test SDK reads about its environment, taken from login state, global
 * config, the React service, the language and device-id helpers, the version info and Build. The
 * instance keeps no state. Each getter reads its source again on every call, so values follow
 * login changes and app state at the moment the SDK asks.
 */
package abtest

import abtapi.AbTestBucket
import abtapi.AbTestEnvironment
import android.app.Application
import android.os.Build
import app.language.LanguageManager
import app.log.debug
import app.login.LoginRepository
import app.login.LoginServiceHelper
import appinfo.AppVersionInfo
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.AppContextHolder
import com.dalveren.android.react.service.IReactService
import app.device5.DeviceIdUtils
import util.parseLongOrNull

class AbTestConfig : AbTestEnvironment {
    companion object {
        private const val TAG = "AbTestConfig"
    }

    // 保存至abtest的登录态
    override fun getLoginState(): Int {
        // The login bucket is chosen from the live login flag, so the same instance reports a
        // different bucket after login or logout.
        val loginState = if (LoginServiceHelper.isLoggedIn()) {
            AbTestBucket.loggedInBucket()
        } else {
            AbTestBucket.loggedOutBucket()
        }
        debug(TAG) { "loginState() >>> $loginState" }
        return loginState
    }

    // 保存至abtest的用户id
    override fun getUserId(): Long {
        // The stored userId is turned into text and parsed back; whenever parseLongOrNull gives
        // null, the SDK receives 0.
        val value = parseLongOrNull(LoginRepository.getDataStore().userId.toString())?:0L
        debug(TAG) { "userID() >>> $value, loginType: ${LoginServiceHelper.isLoggedIn()}" }
        return value
    }

    // 国家地区
    override fun getAppId() = GlobalConfig.getCountry()

    // 操作系统版本
    override fun getOsVersion(): String? {
        return Build.VERSION.RELEASE
    }

    // RN业务bundle版本号
    override fun getBundleVersion(): String {
        // If no React service is registered or it reports no main bundle version, the SDK gets the
        // string "0".
        return ServiceLoader.getService(IReactService::class.java)?.getMainBundleVersion()?.toString() ?: "0"
    }

    // 平台
    override fun getPlatform(): String {
        return "Android"
    }

    override fun getPackageName(): String {
        // The result is an empty string when the context has no applicationInfo.
        return AppContextHolder.accessor.getContext().applicationInfo?.packageName ?: ""
    }

    override fun getFallbackId(): Long {
        return 0L
    }

    override fun getCountry(): String? {
        return AppVersionInfo.getVersionName()
    }

    override fun getSessionId(): String {
        return ""
    }

    // 语言代码
    override fun getDeviceUuid(): String {
        return LanguageManager.getLanguageCode()
    }

    override fun getChannel(): String? {
        // The held context must be an Application instance for this cast to succeed.
        return DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.accessor.getContext() as Application)
    }

    override fun getAppVersion(): String? {
        // This returns the same cached device id value as getChannel.
        return DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.accessor.getContext() as Application)
    }

    override fun getDeviceModel(): String {
        // Manufacturer and model are joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL
    }
}
