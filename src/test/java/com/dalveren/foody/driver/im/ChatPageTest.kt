package com.dalveren.foody.driver.im

import action2.AppRuntime
import action2.TestCoreLink.close
import action2.TestCoreLink.loginChatReady
import action2.TestCoreLink.waitFor
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import app.callback2.CallbackRegistry
import app.chat.order.ChatRepository
import app.chat.order2.ChatInfo
import backend.DriverServer
import backend.OrderRoutes
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.camera.model.PhotoCaptureResult
import com.dalveren.foody.driver.camera.model.PhotoEntity
import com.dalveren.foody.driver.camera.view.DriverPhotoCaptureActivity
import com.dalveren.foody.driver.dorrovik.activity.PopActivity
import com.dalveren.foody.driver.im.view.ChatRecyclerView
import com.dalveren.foody.driver.my.R
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.shop.ChatTextInfo
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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
import org.robolectric.shadows.ShadowDialog
import start.StartExample
import java.io.File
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
        // Each test's Application registers the send results' callback again in this one process; a phone has one.
        CallbackRegistry.getCallbacks("IMRequest")?.let { it.retainAll(listOf(it.last())) }
    }

    @After
    fun stop() = close(server)

    /** The buyer's [text] to the driver in [conversation], sent at [time] (seconds). */
    private fun buyerText(id: Long, text: String, time: Long = System.currentTimeMillis() / 1000, conversation: Long = 99L): ChatMsg =
        ChatMsg.Builder().msgid(id).conversation_id(conversation).from_userid(9L).to_userid(DRIVER).biz_id(1).type(ChatMessageType.MSG_TYPE_TEXT.value)
            .content(ChatTextInfo.Builder().text(text).build().toByteArray().toByteString()).timestamp(time.toInt()).build()

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun chatPageShowsTheConversationAndSendsTheTypedText() {
        server.core.deliverChat(buyerText(3001L, "Ring the bell"))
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
        val chatData = Gsons.getDefault().toJson(ChatInfo(buyerId = "9", conversationId = 7704L, bizId = 1))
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
        waitFor { server.core.chat.messages.values.any { it.conversation_id == 7704L && it.from_userid == DRIVER } }
        val sent = server.core.chat.messages.values.first { it.conversation_id == 7704L && it.from_userid == DRIVER }
        assertEquals(reply, AppRuntime.getWire().parseFrom(sent.content.toByteArray(), ChatTextInfo::class.java).text)
        assertFalse(replies.isShown)
        // The reply is the conversation's first message: the list shows it at once.
        waitFor { reply in texts(page.findViewById(R.id.rv_content)) }
        assertEquals(1, sent(ChatMessageType.MSG_TYPE_TEXT, 7704L).size)
    }

    @Test
    fun theFirstTextOfAnEmptyConversationShowsAtOnce() {
        val page = openChat(ChatInfo(buyerId = "9", conversationId = 7703L, bizId = 1))
        val list = page.findViewById<ChatRecyclerView>(R.id.rv_content)

        page.findViewById<EditText>(R.id.et_text).setText("At the gate")
        page.findViewById<View>(R.id.ib_send).performClick()
        waitFor { "At the gate" in texts(list) }
        waitFor { sent(ChatMessageType.MSG_TYPE_TEXT, 7703L).isNotEmpty() }
        assertEquals(1, sent(ChatMessageType.MSG_TYPE_TEXT, 7703L).size)
    }

    @Test
    fun buyerTextsArrivingWhileTheChatPageIsOpenShowOnItOnceAndAreStoredOnce() {
        val info = ChatInfo(buyerId = "9", conversationId = 7706L, bizId = 1)
        val list = openChat(info).findViewById<ChatRecyclerView>(R.id.rv_content)
        fun stored(conversation: Long) = runBlocking { ChatRepository.getMessageCount(conversation, 100) }

        // The conversation is empty: its first text shows at once.
        server.core.deliverChat(buyerText(3011L, "Downstairs now", conversation = 7706L))
        waitFor { "Downstairs now" in texts(list) }
        server.core.deliverChat(buyerText(3012L, "Other parcel", conversation = 7707L))
        server.core.deliverChat(buyerText(3013L, "Blue door", conversation = 7706L))
        waitFor { "Blue door" in texts(list) && stored(7707L) > 0 }
        assertFalse("Other parcel" in texts(list))
        assertEquals(listOf(2, 1), listOf(stored(7706L), stored(7707L)))

        // Reopened, the page lists each text once.
        val reopened = openChat(info).findViewById<ChatRecyclerView>(R.id.rv_content)
        waitFor { "Blue door" in texts(reopened) }
        assertEquals(listOf(1, 1), listOf("Downstairs now", "Blue door").map { t -> texts(reopened).count { it == t } })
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

        // A tap on the pop-up opens that conversation's chat page, of the message's business, through the /driver/chat route.
        val popup = (0 until screen.childCount).map { screen.getChildAt(it) }.last { "Parcel is ready" in texts(it) }
        popup.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        popup.dispatchTouchEvent(MotionEvent.obtain(0L, 10L, MotionEvent.ACTION_UP, 5f, 5f, 0))
        val opened = Shadows.shadowOf(app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, opened.component?.className)
        val openedInfo = Gsons.getDefault().fromJson(opened.getStringExtra("chatData"), ChatInfo::class.java)
        assertEquals(88L, openedInfo.conversationId)
        assertEquals(1, openedInfo.bizId)
    }

    /** The chat page of [info]; the splash it would restart (no splash has run here) is left out. */
    private fun openChat(info: ChatInfo): ChatActivity = Robolectric.buildActivity(
        ChatActivity::class.java, Intent(app, ChatActivity::class.java).putExtra("chatData", Gsons.getDefault().toJson(info))
    ).setup().get().also { Shadows.shadowOf(app).clearNextStartedActivities() }

    /** The activity the app asked for last, once it has asked. */
    private fun started(): Intent {
        waitFor { Shadows.shadowOf(app).peekNextStartedActivity() != null }
        return Shadows.shadowOf(app).nextStartedActivity
    }

    private fun sent(type: ChatMessageType, conversation: Long = 99L) =
        server.core.chat.messages.values.filter { it.conversation_id == conversation && it.from_userid == DRIVER && it.type == type.value }

    @Test
    fun aPhotoPickedFromThePhotoEntryIsSent() {
        val page = openChat(ChatInfo(buyerId = "9", conversationId = 99L, bizId = 1))

        page.findViewById<View>(R.id.iv_photo).performClick()
        // The selector's picker page hands over to the system's picker, where the driver picks a picture.
        val start = StartExample()
        val picker = start.launch(started())
        start.pick(picker, started())
        waitFor { picker.isFinishing }
        Shadows.shadowOf(page).receiveResult(picker.intent, Shadows.shadowOf(picker).resultCode, Shadows.shadowOf(picker).resultIntent)

        waitFor { sent(ChatMessageType.MSG_TYPE_IMAGE).isNotEmpty() }
    }

    @Test
    fun aShotFromTheCameraEntryIsSent() {
        val page = openChat(ChatInfo(buyerId = "9", conversationId = 7705L, bizId = 1))

        page.findViewById<View>(R.id.iv_camera).performClick()
        val camera = started()
        assertEquals(DriverPhotoCaptureActivity::class.java.name, camera.component?.className)
        // The camera page hands back the shot it saved.
        val shot = File(app.cacheDir, "shot.jpg")
        shot.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val result = PhotoCaptureResult(listOf(PhotoEntity(shot.path, null, null)))
        Shadows.shadowOf(page).receiveResult(
            camera, Activity.RESULT_OK, Intent().putExtra(DriverPhotoCaptureActivity.K_PICTURE_RESULT, Gsons.getDefault().toJson(result))
        )

        waitFor { sent(ChatMessageType.MSG_TYPE_IMAGE, 7705L).isNotEmpty() }
        // The shot is the conversation's first message: the list shows it at once.
        waitFor { (page.findViewById<ChatRecyclerView>(R.id.rv_content).adapter as ListAdapter<*, *>).currentList.size == 1 }
        assertEquals(1, sent(ChatMessageType.MSG_TYPE_IMAGE, 7705L).size)
    }

    @Test
    fun aMessageTypedWithTheLinkDownIsMarkedFailedAndATapSendsItOnceTheLinkIsBack() {
        server.core.deliverChat(buyerText(3003L, "Where are you?"))
        waitFor { runBlocking { ChatRepository.containsMessage(3003L) } }
        val page = openChat(ChatInfo(buyerId = "9", conversationId = 99L, bizId = 1))
        val list = page.findViewById<ChatRecyclerView>(R.id.rv_content)
        AppRuntime.disconnect()

        page.findViewById<EditText>(R.id.et_text).setText("Stuck in traffic")
        page.findViewById<View>(R.id.ib_send).performClick()
        fun mark() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { "Stuck in traffic" in texts(it) }?.findViewById<ImageView>(R.id.iv_status)
        // The send task waits for the link until it is overdue; only then is the message marked failed.
        waitFor(60) { mark()?.isShown == true && Shadows.shadowOf(mark()!!.drawable).createdFromResId == R.drawable.icon_chat_error }
        assertTrue(sent(ChatMessageType.MSG_TYPE_TEXT).isEmpty())

        AppRuntime.start()
        waitFor { AppRuntime.isCoreServerConnected() }
        mark()!!.performClick()
        waitFor { sent(ChatMessageType.MSG_TYPE_TEXT).isNotEmpty() }
        waitFor { mark()?.isShown == false }
    }

    @Test
    fun scrollingUpShowsTheOlderMessagesDownToTheOldest() {
        // The chat server holds 57 messages of the conversation; the phone none yet.
        val start = System.currentTimeMillis() / 1000 - 3600
        (1..57).forEach { server.core.chat.messages[5000L + it] = buyerText(5000L + it, "Message $it", start + it) }
        val page = openChat(ChatInfo(buyerId = "9", conversationId = 99L, bizId = 1))
        val list = page.findViewById<ChatRecyclerView>(R.id.rv_content)
        waitFor { "Message 57" in texts(list) }

        waitFor { list.scrollBy(0, -10_000); "Message 1" in texts(list) }
    }

    @Test
    fun theBarShowsTheBuyerAndItsOrderCardOpensTheOrderList() {
        // The buyer's conversation with the driver, and two of the buyer's parcels the driver carries.
        server.core.chat.conversations[66L] = JsonParser.parseString(
            """{"biz_id":6,"biz_conv_info_content":{"buyer_food_driver_biz_conv_info":{"user_id":9,"driver_id":$DRIVER,""" +
                """"shopee_user_info":{"nick_name":"Lan","phone_number":"0901234567"}}}}"""
        ).asJsonObject
        OrderRoutes.install(server)
        repeat(2) { OrderRoutes.assign(server, 2, true, 60_000, "Hub", "Drop $it") }
        @Suppress("UNCHECKED_CAST")
        (server.state[OrderRoutes.ORDERS] as Map<String, JsonObject>).values.forEach { it.addProperty("receiver_id", "9") }

        val page = openChat(ChatInfo(buyerId = "9", conversationId = 66L, bizId = 6))
        val bar = page.findViewById<ViewGroup>(R.id.fl_head_container)
        waitFor { "Lan" in texts(bar) && page.findViewById<View>(R.id.ly_chat_order).isShown }
        waitFor { page.findViewById<View>(R.id.iv_phone).isShown }

        page.findViewById<View>(R.id.order_layout).performClick()
        val pop = started()
        assertEquals(PopActivity::class.java.name, pop.component?.className)
        Robolectric.buildActivity(PopActivity::class.java, pop).setup()
        // The buyer's two orders, by their codes.
        val orders = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.dialog_root)
        assertEquals(2, texts(orders).count { it.startsWith("Order C-") })
    }

    @Test
    fun aPastedTextOfEmojiIsCutAtTheLengthLimitInCharacters() {
        val input = openChat(ChatInfo(buyerId = "9", conversationId = 7708L, bizId = 1)).findViewById<EditText>(R.id.et_text)
        // One emoji counts as one character of the 600 a text may have.
        input.setText("\uD83D\uDE00".repeat(601))
        assertEquals(600, input.text.toString().let { it.codePointCount(0, it.length) })
    }

    private companion object {
        const val DRIVER = 4242L
    }
}
