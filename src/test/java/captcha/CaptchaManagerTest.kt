package captcha

import android.app.Activity
import android.net.Uri
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The captcha page's result handed back through the web bridge, and a request that meets a captcha. */
@RunWith(RobolectricTestRunner::class)
// A unit test: a plain Application, not the app start (DriverApplication already sets this up once).
@org.robolectric.annotation.Config(application = android.app.Application::class)
class CaptchaManagerTest {

    private val cookies = mutableListOf<String>()
    private val host = object : CaptchaHost {
        override fun appendExtraParams(uriBuilder: Uri.Builder) = Unit
        override fun appendBaseParams(uriBuilder: Uri.Builder) = Unit
        override fun extractVerifyUrl(response: Response): String? = response.body?.string()
        override fun isVerifyPage(activity: Activity) = false
        override fun jumpToMainPage(activity: Activity?) = Unit
        override fun isLoggedIn() = true
        override fun openUrlInWebView(activity: Activity, url: String) = Unit
        override fun openExternalUrl(activity: Activity, url: String) = Unit
        override fun openVerifyPage(activity: Activity) = Unit
        override fun getDeviceId() = "device"
        override fun getAppVersion() = "1"
        override fun trackEvent(eventType: String?, eventData: String?) = Unit
        override fun setCookie(cookieString: String) { cookies += cookieString }
    }

    @Test
    fun passedCaptchaStoresTheCertificateCookieAndClosesThePage() {
        CaptchaManager.setProvider(host)
        val page = Robolectric.buildActivity(Activity::class.java).create().get()
        val handled = CaptchaManager.handleCaptchaResult(
            page, Uri.parse("https://m.example/verify/traffic"), """{"status":3,"af_certificate":"cert-1"}"""
        )
        assertTrue(handled)
        assertTrue(page.isFinishing)
        assertTrue(cookies.single().startsWith("AC_CERT_D=cert-1; Expires="))
    }

    @Test
    fun captchaWithNoPageInFrontCancelsTheRequestInsteadOfResending() {
        CaptchaManager.setProvider(host)
        var sent = 0
        val client = OkHttpClient.Builder()
            .addInterceptor(CaptchaManager.interceptor)
            .addInterceptor(Interceptor { chain ->
                sent++
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(418).message("I'm a teapot")
                    .body("""{"error":90309999,"action_type":3,"challenge_type":1}""".toResponseBody("application/json".toMediaType()))
                    .build()
            })
            .build()
        val failure = runCatching { client.newCall(Request.Builder().url("https://api.example/orders").build()).execute() }
        assertEquals("Canceled", failure.exceptionOrNull()?.message)
        assertEquals(1, sent)
    }
}
