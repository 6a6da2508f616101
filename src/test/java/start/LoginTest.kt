package start

import action2.AppRuntime
import action2.TestCoreLink
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.login.LoginRepository
import app.permission2.LocationPermissions
import app.support2.GlobalConfig
import backend.DriverServer
import backend.LoginRoutes
import bridge.WebBridge
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.host.WebPageHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The login job from the start: the login page's "Log in" (location granted) sends client stats to
 * the core server, opens the ToB account page, whose login event (played here as the page's JS
 * sends it) carries the nonce for the tob-token login, which ends on the home with its drawer.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val server = LoginRoutes.install(DriverServer().start())

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        AppRuntime.disconnect()
        server.close()
    }

    @Test
    fun logInThroughTheAccountPageEndsOnTheHome() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*LocationPermissions.getPermissions().toTypedArray())
        val start = StartExample()
        start.follow(start.launch(checkNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))))
        val login = start.launched.last { it is LoginActivity }

        // The core-server link and HTTP calls go to the server stand-in.
        GlobalConfig.mockUrl = server.url()
        TestCoreLink.setup(app, server)
        AppRuntime.connect()
        await { AppRuntime.isCoreServerConnected() }

        // The driver sees the page's "Log in" button on screen, and taps it.
        val logIn = login.requireViewById<View>(R.id.action_button)
        assertTrue(logIn.getGlobalVisibleRect(Rect()))
        logIn.performClick()
        val page = start.launch(awaitStarted(ToBWebActivity::class.java.name)) as ToBWebActivity

        // The page's JS tells the app the driver logged in, with the nonce the account server gave it.
        val nonce = server.core.login.issueNonce(4242L, "0812")
        val webView = ToBWebActivity::class.java.getDeclaredMethod("getWebView").apply { isAccessible = true }.invoke(page) as WebView
        val bridge = ToBWebActivity::class.java.getDeclaredField("webBridge").apply { isAccessible = true }.get(page) as WebBridge
        WebPageHost(webView, bridge).call("webNotify", """{"notifyType":"notifyDidFinishToBLogin","nonce":"$nonce"}""")

        val home = start.launch(awaitStarted(MainActivity::class.java.name)) as MainActivity
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.drawer) is DrawerMenuFragment)
        assertEquals(4242L, LoginRepository.driverId)
        assertTrue(server.core.login.tokens.containsKey(LoginRepository.getDataStore().getTobToken()))
    }

    /**
     * The intent of the next [className] activity the app starts (waits up to two minutes); the
     * home left under the login page may open its pop-ups meanwhile.
     */
    private fun awaitStarted(className: String): Intent {
        var next: Intent? = null
        await {
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component?.className == className }?.also { next = it } != null
        }
        return next!!
    }

    /**
     * Runs the main looper until [what] holds (at most two minutes), its clock going on as a
     * phone's does: the login's waits on the main thread (the fingerprint's 10 s) end on time.
     */
    private fun await(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 120_000
        var done = what()
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            done = what()
        }
        assertTrue(done)
    }
}
