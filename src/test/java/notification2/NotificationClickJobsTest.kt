package notification2

import android.content.Intent
import android.os.Looper
import app.login.LoginRepository
import app.push.processor.PushPackets
import app.push.processor.PushPackets.Companion.awaitNotification
import app.push.processor.PushPackets.Companion.json
import backend.DriverServer
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartExample

/**
 * A notice a push posted, as the driver handles it in the system tray: a tap opens the page of the
 * push's link (through the home, as the notification's intent names it). A dismissal's report:
 * NotificationDismissalReportTest.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationClickJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = DriverServer().start()
    private val packets = PushPackets(server)

    @After
    fun stop() = server.close()

    private fun nextStarted(): Intent? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /** Each activity the app starts, launched as Android would, until it asks for [page]. */
    private fun follow(first: Intent, page: Class<*>): Intent {
        val start = StartExample()
        var next = first
        repeat(6) {
            if (next.component?.className == page.name) return next
            start.launch(next)
            next = nextStarted() ?: throw AssertionError("nothing opened after ${next.component?.className}")
        }
        throw AssertionError("${page.name} was not opened")
    }

    @Test
    fun tappedNoticeOpensItsLinkPage() {
        // The client id the core server gives the device at login: with it the session counts as logged in.
        LoginRepository.logout("client-1")
        packets.push(112, json("msg" to "Rain bonus", "action_url" to "https://foody.example.com/events/rain"))
        awaitNotification().contentIntent.send()

        // The app in the background, its splash not shown in this process: the home the tap opens
        // hands the link on (and starts the splash again).
        val page = follow(shadowOf(app).nextStartedActivity, DriverHybridActivity::class.java)
        assertEquals("https://foody.example.com/events/rain", page.getStringExtra("url"))
    }
}
