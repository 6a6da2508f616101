package com.dalveren.foody.driver.im

import action2.AppRuntime
import action2.TestCoreLink.close
import action2.TestCoreLink.loginChatReady
import action2.TestCoreLink.waitFor
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.chat.order.ChatRepository
import app.chat.order2.ChatInfo
import backend.DriverServer
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.im.view.ChatRecyclerView
import com.dalveren.foody.driver.my.R
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.shop.ChatTextInfo
import conditiontask.ConditionTasks
import kotlinx.coroutines.runBlocking
import okio.ByteString.Companion.toByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/**
 * The chat page (/driver/chat) of a logged-in driver: its list shows the conversation kept in ChatDB,
 * and the send box sends over the core-server link to the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ChatPageTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = DriverServer().start()

    @Before
    fun loggedIn() {
        loginChatReady(app, server, DRIVER)
        // The send tasks' DB watcher starts once per process and user; Robolectric clears the main looper between
        // tests, which strands the watcher an earlier test started, so it restarts here as on a change of user.
        ConditionTasks.reset()
    }

    @After
    fun stop() = close(server)

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun chatPageShowsTheConversationAndSendsTheTypedText() {
        val content = ChatTextInfo.Builder().text("Ring the bell").build().toByteArray().toByteString()
        server.core.deliverChat(
            ChatMsg.Builder().msgid(3001L).conversation_id(99L).from_userid(9L).to_userid(DRIVER).biz_id(1)
                .type(ChatMessageType.MSG_TYPE_TEXT.value).content(content)
                .timestamp((System.currentTimeMillis() / 1000).toInt()).build()
        )
        waitFor { runBlocking { ChatRepository.containsMessage(3001L) } }

        val chatData = Gsons.getDefault().toJson(ChatInfo(buyerId = "9", conversationId = 99L, bizId = 1))
        val page = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("chatData", chatData))
            .setup().get()
        val list = page.findViewById<ChatRecyclerView>(R.id.rv_content)
        waitFor { "Ring the bell" in texts(list) }
        // The send box shows its quick-reply, photo and camera controls, and send once there is text.
        listOf(R.id.iv_quick_reply, R.id.iv_photo, R.id.iv_camera).forEach { assertShowsImage(page.findViewById(it)) }

        page.findViewById<EditText>(R.id.et_text).setText("Coming")
        waitFor { page.findViewById<View>(R.id.ib_send).width > 0 }
        assertShowsImage(page.findViewById(R.id.ib_send))
        page.findViewById<View>(R.id.ib_send).performClick()
        waitFor { server.core.chat.messages.values.any { it.conversation_id == 99L && it.from_userid == DRIVER } }
        val sent = server.core.chat.messages.values.first { it.conversation_id == 99L && it.from_userid == DRIVER }
        assertEquals("Coming", AppRuntime.getWire().parseFrom(sent.content.toByteArray(), ChatTextInfo::class.java).text)
        waitFor { "Coming" in texts(list) }
    }

    private fun textView(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    private fun assertShowsImage(view: ImageView) =
        assertTrue("${view.contentDescription}", view.isShown && view.drawable != null && view.width > 0 && view.height > 0)

    private fun bounds(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }
        .let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    @Test
    fun theQuickReplyButtonListsTheRepliesAndAPickedReplyIsSent() {
        val chatData = Gsons.getDefault().toJson(ChatInfo(buyerId = "9", conversationId = 99L, bizId = 1))
        val page = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("chatData", chatData))
            .setup().get()
        val replies = page.findViewById<View>(R.id.quick_reply_container)
        val reply = app.getString(R.string.chat_quickly_reply_item_5)
        assertFalse(replies.isShown)

        page.findViewById<View>(R.id.iv_quick_reply).performClick()
        waitFor { replies.isShown && reply in texts(replies) }
        // The replies take taps 600 ms apart (from the clock's start): the driver reads the list first.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        textView(replies, reply)!!.performClick()
        waitFor { server.core.chat.messages.values.any { it.conversation_id == 99L && it.from_userid == DRIVER } }
        val sent = server.core.chat.messages.values.first { it.conversation_id == 99L && it.from_userid == DRIVER }
        assertEquals(reply, AppRuntime.getWire().parseFrom(sent.content.toByteArray(), ChatTextInfo::class.java).text)
        assertFalse(replies.isShown)
    }

    @Test
    fun aMessageOfAnotherConversationPopsUpOverTheOpenChatPage() {
        val chatData = Gsons.getDefault().toJson(ChatInfo(buyerId = "9", conversationId = 99L, bizId = 1))
        val page = Robolectric.buildActivity(ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("chatData", chatData))
            .setup().get()
        val screen = page.findViewById<ViewGroup>(android.R.id.content)

        val content = ChatTextInfo.Builder().text("Parcel is ready").build().toByteArray().toByteString()
        server.core.deliverChat(
            ChatMsg.Builder().msgid(3002L).conversation_id(88L).from_userid(9L).to_userid(DRIVER).biz_id(1)
                .type(ChatMessageType.MSG_TYPE_TEXT.value).content(content)
                .timestamp((System.currentTimeMillis() / 1000).toInt()).build()
        )

        // ChatMsgNotifier (started with the app) shows the in-app pop-up over the page in front.
        waitFor { "Parcel is ready" in texts(screen) }
        assertTrue(app.getString(R.string.chat_msg_notify_title) in texts(screen))
        // The pop-up's title and message are laid apart.
        val popupTexts = listOf(app.getString(R.string.chat_msg_notify_title), "Parcel is ready").map { textView(screen, it)!! }
        waitFor { popupTexts.all { it.height > 0 } }
        assertFalse(Rect.intersects(bounds(popupTexts[0]), bounds(popupTexts[1])))

        // A tap on the pop-up opens that conversation's chat page through the /driver/chat route.
        val popup = (0 until screen.childCount).map { screen.getChildAt(it) }.last { "Parcel is ready" in texts(it) }
        popup.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        popup.dispatchTouchEvent(MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_UP, 5f, 5f, 0))
        val opened = Shadows.shadowOf(app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, opened.component?.className)
        assertEquals(88L, Gsons.getDefault().fromJson(opened.getStringExtra("chatData"), ChatInfo::class.java).conversationId)
    }

    private companion object {
        const val DRIVER = 4242L
    }
}
