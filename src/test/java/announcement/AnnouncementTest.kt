package announcement

import android.os.Looper
import app.login.LoginScope
import app.push.assignment.OrderPopScreen.texts
import app.support2.GlobalConfig
import backend.DriverServer
import backend.PopupRoutes
import backend.ProfileRoutes
import com.dalveren.react.host.ShadowArguments
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import start.StartExample

/**
 * The home (MainActivity, as the start opens it for a logged-in driver) shows the server's announcement once dialogs
 * are allowed, and the notification reminder that the home puts up beside it does not replace it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class AnnouncementTest {

    private val server = ProfileRoutes.install(PopupRoutes.install(DriverServer().start()))

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun theServersAnnouncementIsShownOnTheHome() {
        val app = RuntimeEnvironment.getApplication()
        // Notifications are off, as for a new driver: the home's notification reminder (a pop of its own) comes up too.
        (server.state[ProfileRoutes.PROFILE] as JsonObject).addProperty("id", "4242")
        PopupRoutes.add(server, 7L, "Rain today", "Ride slowly near the river", null)
        GlobalConfig.mockUrl = server.url()
        // The stored session's scope, which the app opens when it starts with a stored login.
        LoginScope.ensureActive()
        StartExample().openHome(4242L)

        val shown = { ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) } }
        val deadline = System.currentTimeMillis() + 120_000
        while (!shown().contains("Rain today") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // It stays up while the home's reminder check (200 ms after the home opens) has its turn.
        val settled = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < settled) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue("${shown()}, server saw ${server.requests.map { it.path }}", shown().containsAll(listOf("Rain today", "Ride slowly near the river")))
    }
}
