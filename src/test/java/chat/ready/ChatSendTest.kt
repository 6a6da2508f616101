package chat.ready

import action2.TestCoreLink.waitFor
import action2.AppRuntime
import action2.TestCoreLink
import action2.ProcessorRegistry
import app.AppContextHolder
import app.api.ApiResult
import app.chat2.ChatMessageEntity
import app.chat5.ChatMsgHandler
import app.chat5.GarvaTiaHandler
import app.tcp.GetMinAppProcessor
import backend.DriverServer
import callback2.MessageCallback
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.action.ChatMsgSrc
import com.dalveren.protocol.action.ResponseChatMsg
import com.dalveren.protocol.action.ResponseCommon
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A chat message sent over the core-server link: SendChatMsgRequest builds and signs the ChatMsg,
 * the server stand-in keeps it and answers, GarvaTiaHandler hands the reply to the sender; then
 * GetChatMsgRequest fetches the stored message back through ChatMsgHandler.
 */
@RunWith(RobolectricTestRunner::class)
class ChatSendTest {

    private val server = DriverServer().start()

    @After
    fun stop() {
        AppRuntime.disconnect()
        server.close()
    }

    private fun <T : com.squareup.wire.Message> collect(into: MutableList<T>) = object : MessageCallback<T> {
        override fun onResponse(response: T) {
            into.add(response)
        }

        override fun onError(error: ApiResult?) {}
    }

    @Test
    fun sentMessageReachesTheServerAndComesBackOnRequest() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ProcessorRegistry.registerAll(listOf(GetMinAppProcessor(), GarvaTiaHandler(), ChatMsgHandler()))
        TestCoreLink.setup(app, server)
        AppRuntime.start()
        waitFor { AppRuntime.isCoreServerConnected() }

        val message = ChatMessageEntity(
            messageId = 1001L,
            fromUser = 42L,
            content = "hello".toByteArray(),
            timestamp = 1_700_000_000_000L,
            type = ChatMessageType.MSG_TYPE_TEXT.value,
            conversationId = 7L,
            bizId = 1,
        )
        val sent = CopyOnWriteArrayList<ResponseCommon>()
        val request = SendChatMsgRequest(message)
        request.send(collect(sent))
        waitFor { sent.isNotEmpty() }
        assertEquals(0, sent[0].errcode)
        assertEquals(request.session.buildKey(), sent[0].requestid)

        val stored = server.core.chat.messages[1001L]!!
        assertEquals("hello", stored.content.utf8())
        assertEquals(7L, stored.conversation_id)
        assertEquals(42L, stored.from_userid)
        assertEquals(1_700_000_000, stored.timestamp)
        assertEquals(ChatMsgSrc.MSG_SRC_ANDROID.value, stored.msg_src)

        val fetched = CopyOnWriteArrayList<ResponseChatMsg>()
        GetChatMsgRequest(listOf(1001L), 1).send(collect(fetched))
        waitFor { fetched.isNotEmpty() }
        assertEquals(listOf("hello"), fetched[0].msg.map { it.content.utf8() })
    }
}
