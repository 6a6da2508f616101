/*
 * Contract the host app implements so the captcha code can read its parameters and login state,
 * pull the verify payload out of a blocked response, open or identify verify pages, report events
 * and set cookies. CaptchaManager holds one implementation, and the interceptor and request parser
 * call it.
 */
package captcha

import android.app.Activity
import android.net.Uri
import okhttp3.Response

interface CaptchaHost {

    // 扩展参数
    fun appendExtraParams(uriBuilder: Uri.Builder)

    // 基本参数
    fun appendBaseParams(uriBuilder: Uri.Builder)

    // 从response中提取验证数据
    fun extractVerifyUrl(response: Response): String?

    // 判断是否为验证Activity
    fun isVerifyPage(activity:Activity): Boolean

    // 返回首页(backToHomePage为"1"时)
    fun jumpToMainPage(activity: Activity?)

    // 是否登录用户
    fun isLoggedIn(): Boolean

    // 外链处理(openWebView)
    fun openUrlInWebView(activity: Activity,url: String)

    // 外链处理(openExternalUrl)
    fun openExternalUrl(activity: Activity,url: String)

    // 打开验证页
    fun openVerifyPage(activity: Activity)

    fun getDeviceId(): String

    fun getAppVersion(): String

    // 埋点
    fun trackEvent(eventType: String?, eventData: String?)

    // 设置Cookie
    fun setCookie(cookieString: String)
}
