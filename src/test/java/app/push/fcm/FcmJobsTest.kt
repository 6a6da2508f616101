package app.push.fcm

import app.push.processor.PushPackets.Companion.awaitNotification
import app.push.processor.PushPackets.Companion.title
import action2.TestCoreLink
import action2.TestCoreLink.waitFor
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import backend.DriverServer
import com.dalveren.foody.fcm.FcmService
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.RegisterDevice
import com.dalveren.protocol.action.SetUserInfo
import com.google.firebase.messaging.RemoteMessage
import action2.AppRuntime
import app.push.processor.PushPackets.Companion.json
import org.junit.Assert.assertEquals
import app.login.LoginRepository
import app.login.LoginScope
import com.dalveren.protocol.action.CommandExt
import start.StartExample
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Offline pushes as Firebase hands them to the app's FcmService (the app in the background): an
 * operations notice goes through OfflinePushInitTask's listener, FcmMessageHandler and PushProcessor to
 * FcmNotiProcessor, which posts it; a push of the push channel's own form goes to its processor; a new
 * token is registered with the core server.
 */
@RunWith(RobolectricTestRunner::class)
class FcmJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(FcmService::class.java).create().get()

    private fun receive(vararg data: Pair<String, String>) =
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))

    @Test
    fun operationsNoticePostsItsNotificationOpeningItsLink() {
        receive("title" to "Ops", "content" to "Heavy rain in District 1", "eldanor" to "https://foody.example.com/notice/1")
        val notification = awaitNotification()
        assertEquals("Ops", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Heavy rain in District 1", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("https://foody.example.com/notice/1", shadowOf(notification.contentIntent).savedIntent.data.toString())
    }

    @Test
    fun aNoticeWithEmptyContentPostsNoNotification() {
        receive("title" to "Blank", "content" to "", "eldanor" to "https://foody.example.com/notice/2")
        receive("title" to "Ops", "content" to "Heavy rain in District 1", "eldanor" to "https://foody.example.com/notice/1")
        awaitNotification("Ops")
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(0, manager.allNotifications.count { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "Blank" })
    }

    @Test
    fun pushChannelMessageReachesItsProcessor() {
        StartExample().login(7171L)
        val data = json("seq_id" to "9001", "channel" to 105, "create_time" to System.currentTimeMillis().toString(),
            "body" to json("is_force_logout" to 1, "title" to "Logged out", "msg" to "Signed in elsewhere"))
        receive("msg" to data.toString())
        assertEquals("Logged out", awaitNotification().title())
    }

    @Test
    fun newTokenIsRegisteredWithTheCoreServer() {
        val server = DriverServer().start()
        try {
            TestCoreLink.connect(app, server)
            service.onNewToken("fcm-token-1")
            waitFor { server.core.received.any { it.header.cmd == Command.CMD_REGISTER_DEVICE.value } }
            val frame = server.core.received.last { it.header.cmd == Command.CMD_REGISTER_DEVICE.value }
            val request = AppRuntime.wire().parseFrom(frame.body, RegisterDevice::class.java)
            assertEquals("fcm-token-1", request.device.pn_token.utf8())
        } finally {
            TestCoreLink.close(server)
        }
    }

    @Test
    fun newTokenOfALoggedInDriverIsSentWithItsUserInfo() {
        val server = DriverServer().start()
        try {
            StartExample().login(7272L)
            TestCoreLink.connect(app, server)
            service.onNewToken("fcm-token-2")
            waitFor { server.core.received.any { it.header.cmd == Command.CMD_SET_USER_INFO.value } }
            val frame = server.core.received.last { it.header.cmd == Command.CMD_SET_USER_INFO.value }
            val request = AppRuntime.wire().parseFrom(frame.body, SetUserInfo::class.java)
            assertEquals("fcm-token-2", request.pn_token.utf8())
        } finally {
            TestCoreLink.close(server)
        }
    }
    @Test
    fun tokenFromBeforeTheLinkIsSentWhenTheServerSaysConnected() {
        val server = DriverServer().start()
        try {
            StartExample().login(7474L)
            service.onNewToken("fcm-token-3")
            TestCoreLink.connect(app, server)
            server.core.connected()
            waitFor { server.core.received.any { it.header.cmd == Command.CMD_SET_USER_INFO.value } }
            val frame = server.core.received.last { it.header.cmd == Command.CMD_SET_USER_INFO.value }
            assertEquals("fcm-token-3", AppRuntime.wire().parseFrom(frame.body, SetUserInfo::class.java).pn_token.utf8())
        } finally {
            TestCoreLink.close(server)
        }
    }
}
