package app.push.processor

import app.push.processor.PushPackets.Companion.awaitNotification
import app.push.processor.PushPackets.Companion.title
import app.push.processor.PushPackets.Companion.text
import action2.TestCoreLink.waitFor
import android.app.Notification
import android.app.NotificationManager
import app.data.DateRange
import app.push.processor.PushPackets.Companion.json
import app.push.processor.PushPackets.Companion.settle
import backend.DriverServer
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Pushes of the registered types, each sent by the server stand-in on the push channel to the logged-in
 * app (WebSocket -> push daemon -> push service -> PushProcessor); the processor PushInitTask registered
 * for the type does its work.
 */
@RunWith(RobolectricTestRunner::class)
class PushProcessorJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = DriverServer().start()
    private val packets = PushPackets(server)

    @After
    fun stop() = server.close()

    private fun push(channel: Int, body: JsonObject, ageMillis: Long = 0) = packets.push(channel, body, ageMillis)

    @Test
    fun walletTopUpPushPostsTheTopUpNotification() {
        push(6, json("driver_wallet_order" to json("id" to "w1", "order_type" to 1, "status" to 4, "amount" to "50000"),
            "transaction" to json("id" to "t1", "create_time" to "1700000000")))
        val notification = awaitNotification()
        assertEquals(app.getString(R.string.notify_top_up_title), notification.title())
        assertTrue(notification.text().endsWith(app.getString(R.string.success)))
        // A completed top-up opens its transaction's page.
        assertEquals("foody://driver/rn/@shopee-rn/main/TRANSACTION_DETAIL?transactionId=t1&createTime=1700000000&type=1",
            shadowOf(notification.contentIntent).savedIntent.data.toString())
    }

    @Test
    fun transactionPushInTheBackgroundLinksToTheTransactionsPage() {
        push(116, json("action_type" to 3, "title" to "Transfer", "msg" to "Received"))
        val notification = awaitNotification()
        assertEquals("Transfer", notification.title())
        val target = shadowOf(notification.contentIntent).savedIntent.data.toString()
        assertEquals("foody://driver/rn/@shopee-rn/main/TRANSACTIONS?actionType=3", target)
    }

    @Test
    fun forceLogoutPushPostsItsMessage() {
        push(105, json("is_force_logout" to 1, "title" to "Logged out", "msg" to "Signed in elsewhere"))
        val notification = awaitNotification()
        assertEquals("Logged out", notification.title())
        assertEquals("Signed in elsewhere", notification.text())
    }

    @Test
    fun eventNotifyPushIsShownOnlyWhileFresh() {
        push(109, json("title" to "Old", "msg" to "late"), ageMillis = 60_000)
        settle()
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .none { it.channelId != "PushMessageService" })
        push(109, json("title" to "Event", "msg" to "now"), ageMillis = -60_000)
        assertEquals("Event", awaitNotification().title())
    }

    @Test
    fun orderCancelPushPostsTheCancelNotification() {
        push(10, json("cancel_delivery" to json("type" to 1, "order_id" to "o1")))
        assertEquals(app.getString(R.string.notify_cancel_order_title), awaitNotification().title())
    }

    @Test
    fun logCollectPushReachesItsProcessorsBroadcast() {
        push(3, json("start_date" to "2026-12-01", "end_date" to "2026-12-02"))
        waitFor { shadowOf(app).broadcastIntents.any { it.action == "log_collect_action" } }
        val range = shadowOf(app).broadcastIntents.first { it.action == "log_collect_action" }
            .getSerializableExtra("log_collect_key") as DateRange
        assertEquals("2026-12-01", range.startDate)
        assertEquals("2026-12-02", range.endDate)
    }
}
