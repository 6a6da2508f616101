package com.dalveren.web.host

import account.EventListener2
import account.ToBAccModule
import android.content.Intent
import android.net.Uri
import app.deeplink.CombinedClickHandler
import app.init4.DeepLinkInitTask
import app.login.LoginRepository
import com.google.gson.JsonObject
import account.WebConfig
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.webkit.WebView
import app.AppContextHolder
import app.biometric.BiometricConfig
import app.biometric2.NetworkConfig
import com.dalveren.tob.acc.utils.CommonConst
import app.device.AppInfo
import bridge.WebBridge
import com.dalveren.foody.driver.login.FoodyApplicationProvider
import com.dalveren.tob.acc.ToBWebActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/**
 * The ToB account page's bridge methods (DefaultWebBridgeModule): biometric login, the page's local storage, its
 * cookies (getZalvaLio), its notices and logout to the app; and the account page's deep link.
 */
@RunWith(RobolectricTestRunner::class)
class ToBPageBridgeTest {
    /** Opens the account page as ToBAccModule does, with biometric login on, and plays its JS. */
    private lateinit var accountPage: ToBWebActivity

    private fun openAccountPage(): WebPageHost {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val appInfo = AppInfo.AppInfoBuilder().setAppDeviceId("dev-1").setAppLanguage("en").build()
        ToBAccModule.init(app, WebConfig.Builder()
            .setApplicationProvider(FoodyApplicationProvider(appInfo))
            .setBaseUrl("https://accounts.example.test")
            .setBiometricConfig(BiometricConfig(enabled = true))
            // As ToBModuleChecker sets it for the region and environment.
            .setNetworkConfig(NetworkConfig("MY", CommonConst.Environment.TEST))
            .build())
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        ToBAccModule.openAccountPage(launcher)
        val page = Robolectric.buildActivity(ToBWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        accountPage = page
        val webView = ToBWebActivity::class.java.getDeclaredMethod("getWebView").apply { isAccessible = true }.invoke(page) as WebView
        val bridge = ToBWebActivity::class.java.getDeclaredField("webBridge").apply { isAccessible = true }.get(page) as WebBridge
        return WebPageHost(webView, bridge)
    }

    @Test
    fun biometricSupportAndEnableStateFollowTheDevice() {
        val page = openAccountPage()
        assertEquals("""{"errorCode":1,"errorMessage":"no account type specified","isAvailable":false}""",
            page.call("isBiometricSupportByDevice", "{}"))

        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        assertEquals("""{"errorCode":0,"isAvailable":true,"type":2}""", page.call("isBiometricSupportByDevice", """{"type":0}"""))

        // "Set up later" starts the cooldown; no key is stored, so biometric login is not on.
        assertEquals("""{"errorCode":0,"status":0}""", page.call("enableBiometric", """{"userId":42,"type":0,"action":1}"""))
        assertEquals("""{"errorCode":0,"isEnable":false,"isCooldown":true,"type":2}""",
            page.call("isEnableBiometric", """{"userId":42,"type":0,"cooldown":60000,"isEnableFromServer":true}"""))
    }

    @Test
    fun thePageKeepsItsDataInTheLocalStore() {
        val page = openAccountPage()
        assertEquals("""{"errorCode":0}""", page.call("setDataToLocalStorage", """{"key":"phone","value":"0812"}"""))
        assertEquals("""{"errorCode":0,"data":"0812"}""", page.call("getDataFromLocalStorage", """{"key":"phone"}"""))
        assertEquals("""{"errorCode":1,"errorMessage":"key or value is null"}""", page.call("setDataToLocalStorage", """{"key":"phone"}"""))
    }

    @Test
    fun getZalvaLioAnswersTheAppsCookiesThePageAsksFor() {
        val page = openAccountPage()

        assertEquals("""{"errorCode":0,"cookie_map":{"SPC_DID":"dev-1","language":"en"}}""",
            page.call("getZalvaLio", """{"cookies":["SPC_DID","language"]}"""))
        assertEquals("""{"errorCode":1,"errorMessage":"no cookies listed in request"}""", page.call("getZalvaLio", "{}"))
    }

    @Test
    fun webNotifyAndLogoutReachTheAppAndLogoutClosesThePage() {
        val page = openAccountPage()
        val events = mutableListOf<String>()
        val listener = object : EventListener2 {
            override fun onEvent(key: String, data: JsonObject?) { events += "$key ${data?.get("phone")}" }
        }
        ToBAccModule.instance.setEventListener(listener)

        page.call("webNotify", """{"notifyType":"phoneChanged","phone":"0812"}""")
        page.call("logout", "{}")

        assertEquals(listOf("phoneChanged \"0812\"", "TO_B_LOGOUT_ACTION null"), events)
        assertEquals(true, accountPage.isFinishing)
    }

    @Test
    fun biometricChangesNeedTheDriversId() {
        val page = openAccountPage()

        assertEquals("""{"errorCode":1,"errorMessage":"userId is null or 0L","status":-10000}""", page.call("disableBiometric", "{}"))
        assertEquals("""{"errorCode":1,"errorMessage":"userId is null or 0L","status":-10000}""", page.call("reLoginWithBiometric", """{"userId":0}"""))
    }

    @Test
    fun theDriverAccountLinkOpensTheAccountPage() {
        openAccountPage()
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginRepository.logout("client-1")
        LoginRepository.saveLoginToken("tob-1", 42L)
        DeepLinkInitTask().run()

        clearStartedActivities()
        CombinedClickHandler().handleClick(launcher, Intent(Intent.ACTION_VIEW, Uri.parse("foody://driver/driver_account")))

        assertEquals(ToBWebActivity::class.java.name, awaitStartedActivity()?.component?.className)
    }

    @Test
    fun trackPerformanceEventAnswersWhetherTheEventWasTaken() {
        val page = openAccountPage()
        fun error(answer: String?) = com.google.gson.JsonParser.parseString(answer).asJsonObject

        assertEquals("""{"error":0}""", page.call("trackPerformanceEvent", """{"subtype":3,"payload":{"ms":120},"sampleRate":100}"""))
        val missing = error(page.call("trackPerformanceEvent", """{"subtype":3}"""))
        assertEquals(1, missing.get("error").asInt)
        assertEquals("java.lang.IllegalArgumentException: Key payload not found.", missing.get("errorMessage").asString)
    }

    @Test
    fun otpLoginInTheDriversLanguageOpensWithTheLanguageAsItsQuery() {
        openAccountPage()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        ToBAccModule.openOtpLogin(launcher, withLanguage = true)
        val otp = Robolectric.buildActivity(ToBWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("https://accounts.example.test/authenticate/login/otp?lang=en", otp.webData.url)
    }
}
