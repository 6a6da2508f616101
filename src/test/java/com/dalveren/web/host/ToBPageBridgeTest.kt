package com.dalveren.web.host

import account.ToBAccModule
import account.WebConfig
import android.app.Activity
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import android.webkit.WebView
import app.AppContextHolder
import app.biometric.BiometricConfig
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

/** The ToB account page's extra bridge methods (DefaultWebBridgeModule): biometric login and the page's local storage. */
@RunWith(RobolectricTestRunner::class)
class ToBPageBridgeTest {
    /** Opens the account page as ToBAccModule does, with biometric login on, and plays its JS. */
    private fun openAccountPage(): WebPageHost {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val appInfo = AppInfo.AppInfoBuilder().setAppDeviceId("dev-1").setAppLanguage("en").build()
        ToBAccModule.init(app, WebConfig.Builder()
            .setApplicationProvider(FoodyApplicationProvider(appInfo))
            .setBaseUrl("https://accounts.example.test")
            .setBiometricConfig(BiometricConfig(enabled = true))
            .build())
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        ToBAccModule.openAccountPage(launcher)
        val page = Robolectric.buildActivity(ToBWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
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
}
