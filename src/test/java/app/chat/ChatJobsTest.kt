package app.chat

import action2.AppRuntime
import action2.TestCoreLink.close
import action2.TestCoreLink.loginChatReady
import action2.TestCoreLink.waitFor
import android.app.Notification
import android.app.NotificationManager
import app.chat.order.ChatRepository
import backend.DriverServer
import com.dalveren.android.safemode.CrashWatcher
import com.dalveren.foody.driver.my.R
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.shop.ChatTextInfo
import kotlinx.coroutines.runBlocking
import okio.ByteString.Companion.toByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs

/**
 * Chat messages of a logged-in driver through the chat the app set up at start (ChatMsgNotifier):
 * kept in the driver's ChatDB and carried by the core-server link to and from the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = DriverServer().start()

    @Before
    fun loggedIn() = loginChatReady(app, server, DRIVER)

    @After
    fun stop() = close(server)

    private fun text(bytes: ByteArray) = AppRuntime.getWire().parseFrom(bytes, ChatTextInfo::class.java).text

    @Test
    fun sentTextIsStoredThenDeliveredAndMarkedSent() {
        val message = runBlocking { ChatRepository.sendTextMessage("on my way", 77L, 1) }!!
        waitFor { server.core.chat.messages.values.any { it.conversation_id == 77L } }
        val delivered = server.core.chat.messages.values.first { it.conversation_id == 77L }
        assertEquals("on my way", text(delivered.content.toByteArray()))
        assertEquals(DRIVER, delivered.from_userid)

        // The server's answer marks the stored message sent (status 0) and makes it the conversation's last.
        waitFor { runBlocking { ChatRepository.getMessageByRequestId(message.requestId) }?.status == 0 }
        val stored = runBlocking { ChatRepository.getMessageByRequestId(message.requestId) }!!
        // The conversation row is written after the message's status.
        waitFor { runBlocking { ChatRepository.getConversation(77L) }?.lastMsgId == stored.messageId }
    }

    @Test
    fun receivedMessageIsStoredAndNotified() {
        val content = ChatTextInfo.Builder().text("Where are you?").build().toByteArray().toByteString()
        server.core.deliverChat(
            ChatMsg.Builder().msgid(2001L).conversation_id(88L).from_userid(9L).to_userid(DRIVER).biz_id(1)
                .type(ChatMessageType.MSG_TYPE_TEXT.value).content(content)
                .timestamp((System.currentTimeMillis() / 1000).toInt()).build()
        )
        // Stored, then made its conversation's last message.
        waitFor { runBlocking { ChatRepository.getConversation(88L) }?.lastMsgId == 2001L }
        // Stored with the time the list shows (milliseconds): today, not January 1970.
        val stored = runBlocking { ChatRepository.getMessageDao()!!.getMessageById(2001L) }!!
        assertTrue("stored at ${stored.timestamp}", abs(stored.timestamp - System.currentTimeMillis()) < 120_000)

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitFor { notifications.allNotifications.any { it.channelId != "PushMessageService" } }
        val posted = notifications.allNotifications.last { it.channelId != "PushMessageService" }
        assertEquals(app.getString(R.string.chat_msg_notify_title), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Where are you?", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun aReceivedMessageWithoutAConversationIsStoredWithoutACrash() {
        val crashes = CrashWatcher.countRecentCrashes(60)
        fun message(id: Long) = ChatMsg.Builder().msgid(id).from_userid(9L).to_userid(DRIVER).biz_id(1)
            .type(ChatMessageType.MSG_TYPE_TEXT.value)
            .content(ChatTextInfo.Builder().text("Call me").build().toByteArray().toByteString())
            .timestamp((System.currentTimeMillis() / 1000).toInt())
        server.core.deliverChat(message(2002L).build())
        waitFor { runBlocking { ChatRepository.containsMessage(2002L) } }
        // Messages are processed one at a time: once the next one is in its conversation, the first is done.
        server.core.deliverChat(message(2003L).conversation_id(89L).build())
        waitFor { runBlocking { ChatRepository.getConversation(89L) }?.lastMsgId == 2003L }
        Thread.sleep(500)

        assertEquals(crashes, CrashWatcher.countRecentCrashes(60))
    }

    private companion object {
        const val DRIVER = 4242L
    }
}
