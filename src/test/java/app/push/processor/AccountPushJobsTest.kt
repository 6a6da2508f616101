package app.push.processor

import app.push.processor.PushPackets.Companion.awaitNotification
import app.push.processor.PushPackets.Companion.title
import action2.TestCoreLink.waitFor
import android.app.Notification
import android.app.NotificationManager
import app.push.processor.PushPackets.Companion.json
import app.support2.GlobalConfig
import backend.CheckInRoutes
import backend.DriverServer
import com.dalveren.foody.driver.my.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Pushes about the driver's account sent by the server stand-in on the push channel to the logged-in
 * app in the background: the processor registered for each type posts its notice or fetches what
 * changed from the driver server.
 */
@RunWith(RobolectricTestRunner::class)
class AccountPushJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = CheckInRoutes.install(DriverServer().start()).also { GlobalConfig.mockUrl = it.url() }
    private val packets = PushPackets(server)

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun accountActivatedPushPostsTheOnboardingNotice() {
        packets.push(5, json("old_employment_status" to 4, "employment_status" to 3))
        val notification = awaitNotification()
        assertEquals(app.getString(R.string.signup_onboard_dialog_title), notification.title())
        assertEquals("foody://driver/rn/@shopee-rn/main/FIRST_ENTRY_GUIDANCE",
            shadowOf(notification.contentIntent).savedIntent.data.toString())
    }

    @Test
    fun restrictionPushPostsTheSuspendNoticeWhenTheServerRestrictsTheDriver() {
        CheckInRoutes.status(server).add("driver_restriction", json("enabled" to 1))
        packets.push(22, json("driver_id" to 4242))
        assertEquals(app.getString(R.string.pn_driver_suspend_title), awaitNotification().title())
    }

    @Test
    fun applicantApprovedPushFetchesTheConsents() {
        packets.push(16, json("id" to "ap1", "apply_status" to 2))
        waitFor { server.requests.any { it.path == "/api/driver/consents/reply-status" } }
    }
}
