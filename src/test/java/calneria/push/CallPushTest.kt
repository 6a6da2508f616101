package calneria.push

import action2.TestCoreLink.connect
import action2.TestCoreLink.waitFor
import action2.AppRuntime
import action2.TestCoreLink
import android.app.Notification
import android.app.NotificationManager
import app.calneria.data.CallInfo
import app.calneria.data.ContextInfo
import backend.DriverServer
import calneria.call.InAppCallManager
import ntp.Clock2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Call pushes over the core-server link: the server stand-in sends the notification, the link hands it
 * to PushProcessor (as CoreServerInitTask wires it at start), whose task processor hands it to the call
 * service's push handler.
 */
@RunWith(RobolectricTestRunner::class)
class CallPushTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = DriverServer().start()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @After
    fun stop() {
        AppRuntime.disconnect()
        server.close()
    }

    private fun notification(id: Int): Notification? = notifications.getNotification(id)

    @Test
    fun missedCallPushPostsTheMissedCallNotification() {
        connect(app, server)
        val pn = """{"call_biz_id":1,"channel_id":"ch-missed","caller_id":7,"caller_biz_id":1,""" +
            """"caller_username":"buyer_a","caller_nickname":"Buyer A","timestamp_micros":1}"""
        server.core.notify(0, "food_driver_chat_missed_voice_call_pn", pn)
        waitFor { notification(202) != null }
        val posted = notification(202)!!
        assertEquals("Buyer A", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(app.getText(callresources.R.string.webrtc_unanswered_call).toString(),
            posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun aMissedCallBuiltOnTheDeviceCarriesTheTimeItWasBuilt() {
        waitFor { runCatching { InAppCallManager.bridge }.isSuccess }
        val before = Clock2.currentTime()
        val pn = CallInfo(contextInfo = ContextInfo(bizId = 1, userId = 7, username = "buyer_a")).toPushEntity()
        assertTrue("${pn.timestamp}", pn.timestamp!! in before..Clock2.currentTime())
    }
}
