package app.livechat

import action2.TestCoreLink.waitFor
import app.bridge2.OpenLivechatHandler
import app.livechat2.ChatBotManager
import backend.DriverServer
import backend.LiveChatRoutes
import chaturls.ChatUrls
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.livechat.chatcore.entity.ChatLocalCacheEntity
import com.dalveren.livechat.chatcore.view.ProxyActivity
import com.dalveren.web.host.WebPageHost
import com.dalveren.web.host.awaitStartedActivity
import com.dalveren.web.host.clearStartedActivities
import com.dalveren.web.host.openHybridPage
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import router.init.RouterInitTask
import start.StartExample

/**
 * Live chat as the app start sets it up (LiveChatSdkInitTask -> LiveChatLauncher -> ChatSdkInitializer /
 * ChatSdkManager): a web page's openLivechat reaches the chat page, and at a login the driver's cached
 * session is checked with the live chat server and polled for its messages; when it ends, its log lines go up.
 */
@RunWith(RobolectricTestRunner::class)
class LiveChatTest {

    @Test
    fun openLivechatFromAWebPageOpensTheChatPage() {
        waitFor { ChatBotManager.getInstance().started }
        val page = openHybridPage(DriverHybridActivity::class.java, "https://help.examplemart.my/faq") {
            listOf(OpenLivechatHandler(it))
        }
        RouterInitTask().run()
        clearStartedActivities()

        WebPageHost(page.webView, page.webView.mWebBridge!!).call("openLivechat", """{"from":"help"}""")

        val proxy = checkNotNull(awaitStartedActivity())
        assertEquals(ProxyActivity::class.java.name, proxy.component?.className)
        Robolectric.buildActivity(ProxyActivity::class.java, proxy).setup()
        val chat = checkNotNull(awaitStartedActivity())
        assertEquals(DriverHybridActivity::class.java.name, chat.component?.className)
        assertEquals(ChatUrls.getDefaultChatUrl() + "?from=help", chat.getStringExtra("url"))
    }

    @Test
    fun atALoginTheCachedSessionIsCheckedPolledAndItsLogSentWhenItEnds() {
        val server = LiveChatRoutes.install(DriverServer().start())
        try {
            val chat = LiveChatRoutes.of(server)
            chat.open("sk-1", "sid-1", 40)
            chat.send("sk-1", "ChatMessage", JsonObject().apply { addProperty("text", "Hello, how can I help?") })
            waitFor { ChatBotManager.getInstance().started }
            val store = ChatBotManager.getInstance().chatStore
            store.putEntity(DRIVER, ChatLocalCacheEntity(sessionKey = "sk-1", sessionId = "sid-1", poolingDomain = server.url(),
                status = 40, show = true, accessToken = "chat-token-1"))

            // The driver logs in (as the app's offline login does): live chat follows the account.
            StartExample().login(DRIVER)

            waitFor { store.getEntity(DRIVER)?.seq_id == "1" }
            val status = server.requests.first { it.path == "/api/v1/chat/session_status" }
            assertEquals("sk-1", status.header("Session-Key"))
            assertEquals("chat-token-1", status.header("chat-access-token"))
            assertTrue(server.requests.any { it.path == "/api/v1/chat/messages" && it.header("Session-Key") == "sk-1" })
            assertTrue(chat.logs.isEmpty())

            chat.send("sk-1", "ChatEnd", JsonObject().apply { addProperty("reason", "agent") })

            // The end is logged as an error, which sends the lines queued so far (the presenter's info lines).
            waitFor { chat.logs.isNotEmpty() }
            assertEquals(50, store.getEntity(DRIVER)?.status)
            assertTrue(chat.logs.all { it.get("level").asString == "INFO" })
            assertTrue(chat.logs.all { it.get("message").asString.startsWith("[CsChannel-LiveChat]|nativeBubble|sid-1|") })
        } finally {
            server.close()
        }
    }

    private companion object {
        const val DRIVER = 4242L
    }
}
