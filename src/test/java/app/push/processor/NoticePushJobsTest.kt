package app.push.processor

import app.push.processor.PushPackets.Companion.awaitNotification
import app.push.processor.PushPackets.Companion.title
import app.push.processor.PushPackets.Companion.text
import app.push.processor.PushPackets.Companion.link
import action2.TestCoreLink.waitFor
import android.app.Notification
import android.app.NotificationManager
import app.push.processor.PushPackets.Companion.json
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
 * Notice pushes (a title, a message, a link) sent by the server stand-in on the push channel: with the
 * app in the background, the processor registered for each type posts its system notification, which
 * opens the push's link or the processor's own page.
 */
@RunWith(RobolectricTestRunner::class)
class NoticePushJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = DriverServer().start()
    private val packets = PushPackets(server)

    @After
    fun stop() = server.close()

    @Test
    fun orderAssignPushPostsItsNoticeOpeningTheOrder() {
        packets.push(106, json("title" to "Assigned", "msg" to "Order 7 is yours", "order_code" to "7"))
        val notification = awaitNotification()
        assertEquals("Assigned", notification.title())
        assertEquals("Order 7 is yours", notification.text())
        assertEquals("foody://driver/rn/@shopee-rn/main/ORDER_DETAIL", notification.link())
    }

    @Test
    fun orderChangePushPostsItsNoticeOpeningTheOrder() {
        packets.push(103, json("title" to "Order changed", "msg" to "New drop-off", "order_code" to "8"))
        val notification = awaitNotification()
        assertEquals("Order changed", notification.title())
        assertEquals("foody://driver/rn/@shopee-rn/main/ORDER_DETAIL", notification.link())
    }

    @Test
    fun bookingPushPostsItsNoticeOpeningTheNotificationPage() {
        packets.push(108, json("title" to "Booking", "msg" to "Slot confirmed", "id" to "b1", "status" to "2"))
        val notification = awaitNotification()
        assertEquals("Slot confirmed", notification.text())
        assertEquals("foody://driver/n/driver/notification", notification.link())
    }

    @Test
    fun orderUpdatePushPostsItsNotice() {
        packets.push(113, json("title" to "Order updated", "msg" to "Items changed", "order_code" to "9"))
        val notification = awaitNotification()
        assertEquals("Order updated", notification.title())
        assertEquals("Items changed", notification.text())
    }

    @Test
    fun orderGroupPushPostsItsNotice() {
        packets.push(114, json("title" to "Group", "msg" to "Orders grouped", "group_info" to json("group_id" to "g1")))
        assertEquals("Orders grouped", awaitNotification().text())
    }

    @Test
    fun eventPushPostsItsNoticeOpeningTheEventLink() {
        packets.push(112, json("msg" to "Rain bonus", "action_url" to "https://foody.example.com/events/rain"))
        val notification = awaitNotification()
        // No title: the notice and event label stands in.
        assertEquals(app.getString(R.string.fd_label_notify_and_event), notification.title())
        assertEquals("https://foody.example.com/events/rain", notification.link())
    }

    @Test
    fun notifyEventPushPostsItsNoticeOpeningItsLink() {
        packets.push(120, json("title" to "Campaign", "msg" to "Join now", "action_url" to "https://foody.example.com/campaigns/7"))
        val notification = awaitNotification()
        assertEquals("Campaign", notification.title())
        assertEquals("https://foody.example.com/campaigns/7", notification.link())
    }

    @Test
    fun accountStatusNoticeWithoutMessagePostsTheGatheringNotice() {
        packets.push(115, json("title" to "Account"))
        val notification = awaitNotification()
        assertEquals("Account", notification.title())
        assertEquals(app.getString(R.string.fd_label_forbid_gathering_noti_content), notification.text())
    }

    @Test
    fun pickupUpdatePushPostsItsNoticeOpeningTheOrder() {
        packets.push(101, json("title" to "Pickup", "msg" to "Store moved the pickup time"))
        val notification = awaitNotification()
        assertEquals("Store moved the pickup time", notification.text())
        assertEquals("exampleapp://driver/rn/@example-rn/main/ORDER_DETAIL", notification.link())
    }
}
