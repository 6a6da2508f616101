/*
 * Implements the CaptchaHost callbacks for the driver app. Login checks, device id and page checks
 * come from app helpers, and navigation goes through IRouterService routes. extractVerifyUrl
 * copies a JSON response body without consuming it, gunzipping a copy when needed, and returns the
 * decoded text. setCookie pushes one cookie to every configured host. The object keeps no state
 * beyond TAG, so the callbacks need no call order.
 */
package driver.security

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.config4.ConfigHolder
import app.device5.DeviceIdUtils
import app.log.LoggerFacade
import app.login.LoginServiceHelper
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.AppContextHolder
import app.ProcessUtils2
import captcha.CaptchaHost
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.react.module.RnEventListener
import java.nio.charset.Charset
import okhttp3.Response
import okio.Buffer
import okio.GzipSource

object DriverSecurityFuProvider : CaptchaHost {
    private const val TAG = "DriverSecurityFuProvider"

    override fun isLoggedIn(): Boolean {
        // Any non-main process reports logged out even when the user is logged in.
        return ProcessUtils2.isMainProcess(AppContextHolder.appContext) && LoginServiceHelper.isLoggedIn()
    }

    override fun getAppVersion(): String {
        return "Foody.APP"
    }

    override fun getDeviceId(): String {
        // A null cached id becomes an empty string.
        return DeviceIdUtils.getDeviceIdWithCache().orEmpty()
    }

    override fun isVerifyPage(activity: Activity): Boolean {
        return activity is MainActivity
    }

    override fun extractVerifyUrl(response: Response): String? {
        // Any exception thrown inside the block becomes a null result.
        return runCatching {
            val body = response.headers
            val it = response.body ?: return null
            val type = it.contentType()
            // 是 json 类型的数据才有可能
            if (!"json".equals(type?.subtype, true)) return null

            val source = it.source()
            // Pulls the whole body into source.buffer without consuming it, so later readers of
            // the response still get the body.
            source.request(Long.MAX_VALUE)
            var responseBuffer = source.buffer
            // The value comparison ignores case; a missing header leaves the raw buffer as it is.
            if ("gzip".equals(body["Content-Encoding"], true)) {
                // it 是自动 close 的
                GzipSource(responseBuffer.clone()).use {
                    responseBuffer = Buffer()
                    responseBuffer.writeAll(it)
                }
            }
            val utf8 = Charset.forName("UTF-8")
            // Uses UTF-8 when the content type names no charset.
            val charset = type?.charset(utf8) ?: utf8
            // Reading a clone keeps the buffer intact; the full body text is the result.
            responseBuffer.clone().readString(charset)
        }.getOrNull()
    }

    override fun appendBaseParams(uriBuilder: Uri.Builder) {

    }

    override fun appendExtraParams(uriBuilder: Uri.Builder) {
        // Every URI built here gets the query parameter t=1.
        uriBuilder.appendQueryParameter("t", "1");
    }

    override fun openUrlInWebView(activity: Activity, url: String) {
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/main/hybrid")
            ?.putInt("t", 1)
            ?.putString("url", url)
            ?.build()
    }

    override fun openExternalUrl(activity: Activity, url: String) {
        // Same /main/hybrid route as openUrlInWebView, but without the int extra t.
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/main/hybrid")
            ?.putString("url", url)
            ?.build()
    }

    /**
     * 跳转首页
     */
    override fun jumpToMainPage(activity: Activity?) {
        LoggerFacade.info(TAG) { "openHomePage" }
        // Uses the application context when no activity is given.
        val context: Context = activity ?: AppContextHolder.appContext
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/home")
            ?.buildFor(context)
    }

    /**
     * 跳转登录页
     */
    override fun openVerifyPage(activity: Activity) {
        // driver 登录完成才打开此页面
        LoggerFacade.error(TAG) { "should not trigger openLoginPage caz driver is login" }
    }

    /**
     * 设置 cookie
     */
    override fun setCookie(cookieString: String) {
        ServiceLoader.getService(INetworkService::class.java)?.also { service ->
            // 多域名环境
            GlobalConfig.hostList.forEach { host ->
                LoggerFacade.debug(TAG) { "setAfCertificateCookie $host" }
                // Sets the same cookie string once for each host; an empty host list sets nothing.
                service.setCookieString(host, listOf(cookieString))
            }
        }
    }

    override fun trackEvent(category: String?, action: String?) {
        // Every call sends this same fixed event, whatever the category and action.
        RnEventListener.sendAppEvent("CAPTCHA_VERIFICATION_SUCCESS_EVENT", null)
    }

}
