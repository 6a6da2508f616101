package okhttp3.internal.ws

import backend.DriverServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The push channel: the app's WebSocket on OkHttp talks to the server stand-in's push endpoint. */
@RunWith(RobolectricTestRunner::class)
class CustomizedRealWebSocketTest {

    private val server = DriverServer().start()
    private val messages = LinkedBlockingQueue<String>()
    private val opened = CountDownLatch(1)
    private val closed = CountDownLatch(1)

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = opened.countDown()
        override fun onMessage(webSocket: WebSocket, text: String) {
            messages.add(text)
        }
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = closed.countDown()
    }

    private fun connect(pingMillis: Long): CustomizedRealWebSocket {
        val socket = CustomizedRealWebSocket(
            Request.Builder().url(server.wsUrl()).build(), listener, Random(),
            object : CustomizedRealWebSocket.PingSettings {
                override fun getPingIntervalMills(): Long = pingMillis
                override fun getMaxFailureCount(): Int = 2
            })
        socket.connect(OkHttpClient())
        assertTrue(opened.await(5, TimeUnit.SECONDS))
        return socket
    }

    @After
    fun stop() = server.close()

    @Test
    fun aServerPushArrivesAndASyncIsAnsweredWithTheMissedPushes() {
        val socket = connect(pingMillis = 0)
        val body = JsonObject().apply { addProperty("order_id", 42) }
        val sent = server.push(107, body)

        val live = JsonParser.parseString(messages.poll(5, TimeUnit.SECONDS)).asJsonObject
        assertEquals(1, live["type"].asInt)
        assertEquals(107, live["data"].asJsonObject["channel"].asInt)
        assertEquals(42, live["data"].asJsonObject["body"].asJsonObject["order_id"].asInt)

        // A sync from before that push gets it back in a type-3 answer.
        val seq = sent["data"].asJsonObject["seq_id"].asLong
        assertTrue(socket.send("""{"type":2,"request_id":"r1","data":{"seq_id":"${seq - 1}","channel":107,"body":{"count":10}}}"""))
        val sync = JsonParser.parseString(messages.poll(5, TimeUnit.SECONDS)).asJsonObject
        assertEquals(3, sync["type"].asInt)
        assertEquals("$seq", sync["data"].asJsonArray[0].asJsonObject["data"].asJsonObject["seq_id"].asString)

        socket.close(1000, "bye")
        assertTrue(closed.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun pingsKeepTheSocketOpenWhileTheServerAnswersThem() {
        val socket = connect(pingMillis = 50)
        Thread.sleep(400)
        server.push(6, JsonObject())
        assertEquals(6, JsonParser.parseString(messages.poll(5, TimeUnit.SECONDS)).asJsonObject["data"].asJsonObject["channel"].asInt)
        socket.cancel()
    }

    @Test
    fun aConnectThatFailsReachesTheListenerAndThrowsNothingOnOkHttpsThread() {
        val url = server.wsUrl()
        server.close()
        val failed = CountDownLatch(1)
        val thrown = LinkedBlockingQueue<Throwable>()
        val threads = Executors.newCachedThreadPool { Thread(it).apply { setUncaughtExceptionHandler { _, e -> thrown.add(e) } } }
        CustomizedRealWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = failed.countDown()
        }, Random(), object : CustomizedRealWebSocket.PingSettings {
            override fun getPingIntervalMills(): Long = 0
            override fun getMaxFailureCount(): Int = 2
        }).connect(OkHttpClient.Builder().dispatcher(Dispatcher(threads)).build())

        assertTrue(failed.await(5, TimeUnit.SECONDS))
        // The refused connect has no streams to close.
        assertNull(thrown.poll(1, TimeUnit.SECONDS))
    }
}
