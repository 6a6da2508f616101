/*
 * Adds client identification headers to requests whose host AllowedHostChecker accepts: fixed API
 * and client values, the language, a random request ID, device and advertising IDs, and a user
 * agent from buildUserAgent. intercept is final, so subclasses can change only the user agent, by
 * overriding buildUserAgent, which receives the original request. Requests to other hosts pass
 * through untouched.
 */
package app.network7

import android.app.Application
import android.os.Build
import app.AppContextHolder
import app.device5.DeviceIdUtils
import app.language.LanguageManager
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import ads.identifier.AdvertisingIdHelper
import ads.identifier.AllowedHostChecker
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.login.business.OfflineTokenHelper
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.UUID

open class VnHeaderInterceptor : Interceptor {

    open fun buildUserAgent(request: Request): String {
        val deviceName = "${Build.MANUFACTURER} ${Build.MODEL}"
        val osVersion = Build.VERSION.RELEASE
        // The base string is built from the device manufacturer, model and Android release. React
        // Native requests get extra bundle fields appended below.
        var finalUA = "ShopeeFood Driver / Device: $deviceName / OS: $osVersion / AppVersion: 7.39.0 / AppVersionBuild: 170"
        if (RequestTypeChecker.isReactNativeRequest(request)) {
            val reactService = ServiceLoader.getService(IReactService::class.java)
            // A missing service gives 0, and a negative bundle version is clamped to 0.
            val bundleVersion = (reactService?.getBundleVersion("main") ?: 0).coerceAtLeast(0)
            finalUA += " appver=170 secid=2001 rnver=$bundleVersion (Linux; Android $osVersion; ${Build.MANUFACTURER} Build/${Build.ID})"
        }
        return finalUA
    }

    final override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!AllowedHostChecker.isAllowedHost(request)) {
            return chain.proceed(request)
        }
        // A null advertising ID becomes an empty string, which is then sent in both the
        // advertising ID and client ID headers.
        val advertisingId = AdvertisingIdHelper.getAdvertisingId() ?: ""
        // addHeader appends, so headers already on the request, such as a User-Agent, stay
        // alongside these.
        var requestBuilder = request.newBuilder()
            .addHeader("Connection", "close")
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("X-Foody-Api-Version", "1")
            .addHeader("X-Foody-Client-Type", "4")
            .addHeader("X-Foody-Client-Version", "7.39.0")
            .addHeader("X-Foody-App-Type", "1002")
            .addHeader("User-Agent", buildUserAgent(request))
            .addHeader("X-Foody-Client-Language", LanguageManager.instance.getLanguageCode())
            .addHeader("X-Foody-Request-Id", UUID.randomUUID().toString())
            .addHeader("X-Foody-Now-Client-Id", getDeviceId() ?: "")
            .addHeader("X-Foody-Advertising-Id", advertisingId)
            .addHeader("X-Foody-Client-Id", advertisingId)
        OfflineTokenHelper.instance.getOfflineTokenPair()?.let {
            // header() replaces, so the token pair overrides any earlier value under its name.
            requestBuilder = requestBuilder.header(it.first, it.second)
        }
        val req = requestBuilder.build()
        LoggerFacade.debug("VnHeaderInterceptor") { "${req.headers.names()}" }
        return chain.proceed(req)
    }

    /**
     * Looks up the device ID through the cached lookup using the application context. intercept
     * sends a null result as an empty header.
     */
    fun getDeviceId(): String? {
        return DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.getAppContext().applicationContext as Application)
    }
}
