package com.dalveren.foody.push.core

import app.AppContextHolder
import backend.DriverServer
import com.dalveren.foody.push.core.message.PushItem
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The push manager on the push channel of the server stand-in: live pushes, syncs and read reports. */
@RunWith(RobolectricTestRunner::class)
class WssOnlinePushManagerImplTest {

    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!what() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(what())
    }

    @Test
    fun livePushesAndSyncAnswersReachTheListenerAndReadReportsReachTheServer() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val received = LinkedBlockingQueue<String>()
        val manager = WssOnlinePushManagerImpl()
        // A uid inside the greyscale share takes the app's own WebSocket with its ping settings.
        manager.init(object : InitBridge {
            override val uid: Long = 1234L
            override fun wssConfig() = WssConfig(greyscale = 100)
        })
        manager.httpClient = OkHttpClient()
        manager.url = server.wsUrl()
        manager.pushMessageListener = object : IPushMessageListener {
            override fun onPushMessageReceived(message: String) {
                received.add(message)
            }
        }
        manager.connect()
        waitFor { manager.getState() == IOnlinePushManager.STATE_CONNECTED }

        val sent = server.push(107, JsonObject().apply { addProperty("order_id", 7) })
        val seq = sent["data"].asJsonObject["seq_id"].asString
        val live = JsonParser.parseString(received.poll(5, TimeUnit.SECONDS)).asJsonObject
        assertEquals(seq, live["data"].asJsonObject["seq_id"].asString)

        manager.sync("0", 107, 5)
        val sync = JsonParser.parseString(received.poll(5, TimeUnit.SECONDS)).asJsonObject
        assertEquals(3, sync["type"].asInt)
        assertEquals(seq, sync["data"].asJsonArray[0].asJsonObject["data"].asJsonObject["seq_id"].asString)

        assertTrue(manager.reqPushRead(listOf(PushItem(seq, 2, "1", "2"))))
        waitFor { seq in server.readSeqIds }

        manager.disconnect()
        assertEquals(IOnlinePushManager.STATE_DISCONNECT, manager.getState())
    }

    @Test
    fun aPacketWithoutATypeIsDropped() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val received = LinkedBlockingQueue<String>()
        val manager = WssOnlinePushManagerImpl()
        manager.pushMessageListener = object : IPushMessageListener {
            override fun onPushMessageReceived(message: String) {
                received.add(message)
            }
        }

        manager.onMessageDispatch("""{"data":{"seq_id":"1"}}""")

        assertTrue(received.isEmpty())
    }
}
