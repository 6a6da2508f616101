package com.dalveren.react.host

import android.content.Intent
import app.cronet.queue.HttpConfig
import app.mediapicker.ScopeStoreManager
import start.StartExample
import app.login.LoginScope
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import backend.DriverServer
import backend.ProfileRoutes
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.MainActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.dalveren.livechat.chatcore.view.ProxyActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import app.security.sps.SpsSecurity

/** User and login modules of the app's package list: the driver, the session and its data, from the login state and the server stand-in (the logout: LogoutModuleTest). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class UserModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: DriverServer
    private lateinit var host: ReactJsHost

    @Before
    fun logIn() {
        // Logged in as the app logs in without the core server: the stored session, then the offline login.
        StartExample().login(4242L)
        LoginScope.ensureActive()
        server = ProfileRoutes.install(DriverServer().start())
        GlobalConfig.mockUrl = server.url()
        server.state[ProfileRoutes.PROFILE] = JsonObject().apply {
            addProperty("id", "4242")
            addProperty("full_name", "Siti Aminah")
        }
        host = appReactHost()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun gaUserInfoGivesTheSessionOfTheLoggedInDriver() {
        assertEquals(1, host.call("GAUserInfo", "isLoggedIn").resolved)

        host.call("GAUserInfo", "getUserSession")
        val session = host.awaitAnswer(10_000)!!.resolved as String

        assertTrue(session, session.contains("Siti Aminah"))
        assertTrue(session, session.contains("start-session-4242"))
        assertTrue(session, session.contains("4242"))
    }

    @Test
    fun driverUserInfoFetchesTheProfileFromTheServer() {
        assertEquals(4242L, (host.call("DriverUserInfo", "getUserId").resolved as Number).toLong())

        host.call("DriverUserInfo", "getUserProfileInfoByServer")
        val profile = host.awaitAnswer(10_000)!!.resolved as String

        assertTrue(profile, profile.contains("Siti Aminah"))
    }

    @Test
    fun gaDataStoreKeepsWhatJsSavesUnderTheDriver() {
        assertEquals("""{"status":1}""", host.call("GADataStore", "save", "draft", "route-3").resolved)

        assertEquals("route-3", host.call("GADataStore", "load", "draft").resolved)
        assertEquals("""{"status":1}""", host.call("GADataStore", "clear", "draft").resolved)
        assertEquals(null, ScopeStoreManager.getScope("4242").getFromMemory("draft"))
    }

    @Test
    fun gaCookiesSetsACookieThatItThenReads() {
        ServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        val url = server.url() + "api/driver/profile"

        host.call("GACookies", "setCookie", url, """{"cookie":"SPC_F=device-9; Path=/"}""")
        assertEquals("""{"status":1}""", host.awaitAnswer()!!.resolved)
        host.call("GACookies", "getCookies", url)

        assertEquals("device-9", JsonParser.parseString(host.awaitAnswer()!!.resolved as String).asJsonObject["SPC_F"].asString)
    }

    @Test
    fun gaDigitalSignatureGivesTheDevicesFingerprint() {
        host.call("GADigitalSignature", "getDeviceFingerprint", null)

        val answer = JsonParser.parseString(host.awaitAnswer()!!.resolved as String).asJsonObject
        assertEquals(0, answer["error"].asInt)
        assertEquals(SpsSecurity.getDeviceFingerPrint(), answer.getAsJsonObject("data")["fingerprint"]?.asString)
    }

    @Test
    fun liveChatOpensTheChatPageForTheOrder() {
        val screen = Robolectric.buildActivity(ReactScreen::class.java).setup().get()
        host.resume(screen)

        host.call("LiveChat", "openChatPage", """{"orderId":"A42","from":"1"}""")

        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ProxyActivity::class.java.name, chat.component?.className)
        assertTrue(chat.getStringExtra("KEY_CHAT_ELDANOR")!!, chat.getStringExtra("KEY_CHAT_ELDANOR")!!.contains("orderId=A42"))
    }
}
