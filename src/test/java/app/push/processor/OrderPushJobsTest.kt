package app.push.processor

import app.push.processor.PushPackets.Companion.awaitNotification
import app.push.processor.PushPackets.Companion.title
import app.push.processor.PushPackets.Companion.text
import action2.TestCoreLink.waitFor
import android.app.Notification
import android.app.NotificationManager
import app.push.processor.PushPackets.Companion.json
import app.support2.GlobalConfig
import backend.DriverServer
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Order pushes sent by the server stand-in on the push channel to the logged-in app in the background:
 * the processor PushInitTask registered for each type posts its notification or asks the driver
 * server for the order state.
 */
@RunWith(RobolectricTestRunner::class)
class OrderPushJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = DriverServer().start().also { GlobalConfig.mockUrl = it.url() }
    private val packets = PushPackets(server)

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun assignmentPushPostsTheNewOrderNotification() {
        val now = System.currentTimeMillis()
        packets.push(14, json("assignment_id" to "a1", "assign_type" to 1, "take_duration" to 60_000,
            "take_end_time" to (now + 60_000).toString(), "deliveries" to JsonArray().apply { add(json("id" to "d1")) }))
        val title = app.getString(R.string.notify_new_order_title)
        assertEquals(title, awaitNotification(title).title())
    }

    @Test
    fun orderCompletePushPostsTheCompletionNotification() {
        packets.push(13, json("driver_delivery_order" to json("id" to "d2"), "shipping_fee" to "15000"))
        val notification = awaitNotification()
        assertEquals(app.getString(R.string.complete_spx_order_title), notification.title())
        assertEquals(app.getString(R.string.complete_spx_order_content), notification.text())
    }

    @Test
    fun orderReadyPushPostsTheReadyNotificationWithThePickupNumber() {
        packets.push(7, json("delivery_order" to json("id" to "d3"), "order" to json("id" to "o3", "pickup_seq" to 12),
            "store" to json("id" to "s3")))
        val notification = awaitNotification()
        assertEquals(app.getString(R.string.order_ready_title), notification.title())
        assertEquals(app.getString(R.string.order_ready_content, "#12"), notification.text())
    }

    @Test
    fun orderEditPushPostsTheEditedNotification() {
        packets.push(8, json("delivery_info" to json("id" to "d4"), "order_info" to json("id" to "o4", "pickup_seq" to 5),
            "store_info" to json("id" to "s4")))
        val notification = awaitNotification()
        assertEquals(app.getString(R.string.order_edited_title, "#5"), notification.title())
        assertEquals(app.getString(R.string.order_edited_noti_content), notification.text())
    }

    @Test
    fun pickupCancelPushPostsTheCancelNotification() {
        packets.push(132, json("driver_delivery_order" to json("id" to "d5"), "cancel_delivery" to json("type" to 1)))
        assertEquals(app.getString(R.string.notify_cancel_order_title), awaitNotification().title())
    }

    @Test
    fun hubSlotSummaryPushPostsTheSummaryOpeningTheSlotsPerformance() {
        packets.push(19, json("hub_name" to "Hub 1", "slot_id" to 77, "total_income" to "120000"))
        val notification = awaitNotification()
        assertEquals(app.getString(R.string.hub_slot_pn_title), notification.title())
        assertTrue(notification.text().contains("Hub 1"))
    }

    @Test
    fun slowPickupReminderPushAsksForTheUnresponsivePickups() {
        packets.push(133, json("id" to "p1", "service_type" to 1))
        waitFor { server.requests.any { it.path == "/api/driver/driver-deliveries/-/unresponsive-pickups" } }
    }
}
