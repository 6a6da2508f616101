package com.dalveren.web.host

import account.EventListener2
import android.app.Activity
import android.content.pm.ActivityInfo
import android.webkit.WebView
import app.AppContextHolder
import app.device5.DeviceIdUtils
import app.login.LoginRepository
import app.security.sps.SpsSecurity
import bridge.WebBridge
import com.dalveren.tob.acc.ToBWebActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The ToB account page opened as the app opens it (LoginRepository's account page step: ToBModuleChecker sets the
 * module up with the app's bridge factory), and the page's own bridge methods: its app info, its screen, its
 * navigation through the module's navigator, its blackbox, and the app's device fingerprint and external links.
 */
@RunWith(RobolectricTestRunner::class)
class ToBPageNavigationBridgeTest {
    private lateinit var accountPage: ToBWebActivity

    private fun openAccountPage(): WebPageHost {
        val app = RuntimeEnvironment.getApplication()
        // The session as a login stores it: the device's client id, then the driver's token.
        LoginRepository.logout("client-1")
        LoginRepository.saveLoginToken("tob-1", 42L)
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        clearStartedActivities()
        GlobalScope.launch {
            LoginRepository.startLoginFlowWithActivity(launcher, object : EventListener2 {
                override fun onEvent(key: String, data: JsonObject?) = Unit
            })
        }
        val intent = checkNotNull(awaitStartedActivity()) { "the account page did not open" }
        accountPage = Robolectric.buildActivity(ToBWebActivity::class.java, intent).setup().get()
        val webView = ToBWebActivity::class.java.getDeclaredMethod("getWebView").apply { isAccessible = true }.invoke(accountPage) as WebView
        val bridge = ToBWebActivity::class.java.getDeclaredField("webBridge").apply { isAccessible = true }.get(accountPage) as WebBridge
        return WebPageHost(webView, bridge)
    }

    private fun json(answer: String?) = JsonParser.parseString(checkNotNull(answer)).asJsonObject

    @Test
    fun getAppInfoAnswersTheAppsIdentityTheModuleWasGiven() {
        val page = openAccountPage()

        val info = json(page.call("getAppInfo", null))

        assertEquals(DeviceIdUtils.getDeviceIdWithCache(RuntimeEnvironment.getApplication()), info.get("appDeviceID").asString)
        assertEquals(android.os.Build.VERSION.SDK_INT.toString(), info.get("appOSVersion").asString)
    }

    @Test
    fun configurePageUnlocksRotationOnlyWhenThePageAsks() {
        val page = openAccountPage()

        page.call("configurePage", """{"config":{"enableRotation":1}}""")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, accountPage.requestedOrientation)

        page.call("configurePage", """{"config":{"enableRotation":0}}""")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, accountPage.requestedOrientation)
    }

    @Test
    fun navigateOpensTheLinkInANewAccountPageAndPopsThisOne() {
        val page = openAccountPage()
        clearStartedActivities()

        page.call("navigate", """{"url":"https://accounts.examplemart.my/user/phone","popSelf":1}""")

        val started = checkNotNull(awaitStartedActivity())
        assertEquals(ToBWebActivity::class.java.name, started.component?.className)
        assertEquals("https://accounts.examplemart.my/user/phone", started.getStringExtra("url"))
        assertTrue(accountPage.isFinishing)
    }

    @Test
    fun jumpOpensThePathInPlaceOfThePage() {
        val page = openAccountPage()
        clearStartedActivities()

        page.call("jump", """{"path":"https://accounts.examplemart.my/user/password"}""")

        val started = checkNotNull(awaitStartedActivity())
        assertEquals("https://accounts.examplemart.my/user/password", started.getStringExtra("url"))
        assertTrue(accountPage.isFinishing)
    }

    @Test
    fun popWebViewClosesThePageHandingItsDataBack() {
        val page = openAccountPage()

        page.call("popWebView", """{"data":"{\"phone\":\"0812\"}"}""")

        assertTrue(accountPage.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(accountPage).resultCode)
        assertEquals("""{"phone":"0812"}""", shadowOf(accountPage).resultIntent.getStringExtra("data"))
    }

    @Test
    fun getZenbedexBlackboxAnswersTheAppsBlackbox() {
        val page = openAccountPage()

        assertEquals("""{"error":0,"data":"","errorMessage":""}""", page.call("getZenbedexBlackbox", null, waitMs = 5000))
    }

    @Test
    fun theAppsFingerprintAndExternalLinkHandlersServeThePage() {
        val page = openAccountPage()

        val fingerprint = json(page.call("getDeviceFingerprint", null, waitMs = 5000))
        assertEquals(SpsSecurity.getDeviceFingerPrint(), fingerprint.getAsJsonObject("data").get("fingerprint")?.asString)

        clearStartedActivities()
        assertEquals("""{"status":1}""", page.call("openExternalLink", """{"url":"foodymy://driver/n/driver/account_deletion"}"""))
        assertEquals(com.dalveren.foody.driver.account.deletion.AccountDeletionActivity::class.java.name,
            awaitStartedActivity()?.component?.className)
    }
}
