package com.dalveren.react.host

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.security.sps.SpsSecurity
import com.google.gson.JsonParser
import android.provider.Settings
import androidx.core.view.WindowCompat
import com.dalveren.react.sdk.activity.BaseReactActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Device and system modules of the app's package list: status bar, notifications, assets, network, SMS, app settings. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class SystemModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = appReactHost()

    private fun reactScreen(): BaseReactActivity =
        Robolectric.buildActivity(BaseReactActivity::class.java).setup().get().also { host.resume(it) }

    @Test
    fun gaStatusBarGivesTheCallingScreenDarkIcons() {
        val activity = reactScreen()

        assertEquals("""{"error":0}""", host.call("GAStatusBar", "configureStatusBarStyle", activity.reactTag, 1).resolved)

        assertTrue(WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars)
    }

    @Test
    fun gaNotifyTellsWhetherTheAppMayNotify() {
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(notifications).setNotificationsEnabled(false)

        assertEquals(0, host.call("GANotify", "isNotificationEnabled").resolved)
    }

    @Test
    fun gaFileLoaderReadsAnAssetOfTheApp() {
        val text = app.assets.open("loading.json").bufferedReader().readText()

        val answer = host.call("GAFileLoader", "loadTextAsset", "loading.json").resolved as String

        assertTrue(answer, answer.contains(""""size":${text.toByteArray().size}"""))
        assertTrue(answer, answer.contains(""""nm\":\"loading\""""))
    }

    @Test
    fun gaNetworkInfoReportsTheNetworkOfTheScreensContext() {
        reactScreen()

        val answer = host.call("GANetworkInfo", "getNetworkInfo").resolved as String

        assertTrue(answer, answer.startsWith("""{"error":0,"errorMessage":"","networkType":"""))
    }

    @Test
    fun smsOpensTheMessageAppWithTheRecipientsAndText() {
        assertEquals(1, host.call("SMS", "gotoSendSMSPage", """{"recipients":["0123","0456"],"messageBody":"I am outside"}""").resolved)

        val sms = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:0123,0456", sms.dataString)
        assertEquals("I am outside", sms.getStringExtra("sms_body"))
    }

    @Test
    fun smsWithoutRecipientsOpensADraftAddressedToNoOne() {
        host.call("SMS", "gotoSendSMSPage", """{"messageBody":"I am outside"}""")

        assertEquals("smsto:", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun gaApplicationOpensTheAppsSystemSettings() {
        val activity = reactScreen()

        host.call("GAApplication", "openAppSettings")

        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun commonInfoGivesTheHeadersOfTheAppsRequests() {
        val headers = JsonParser.parseString(host.call("CommonInfo", "getHttpCommonHeader").resolved as String).asJsonObject

        assertTrue(headers.toString(), headers["X-SF-Request-ID"].asString.isNotEmpty())
        assertTrue(headers.toString(), headers.has("X-SF-Trace-ID"))
    }

    @Test
    fun spsGivesTheSecuritySdksFingerprint() {
        host.call("Sps", "getSpsFp")

        val answer = JsonParser.parseString(host.awaitAnswer()!!.resolved as String).asJsonObject
        val fingerprint = SpsSecurity.getDeviceFingerPrint()
        assertEquals(answer.toString(), if (fingerprint.isNullOrBlank()) 1 else 0, answer["error"].asInt)
        if (!fingerprint.isNullOrBlank()) assertEquals(fingerprint, answer["data"].asString)
    }
}
