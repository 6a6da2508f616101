package app.push.processor

import action2.TestCoreLink.waitFor
import app.push.processor.PushPackets.Companion.json
import app.support2.GlobalConfig
import backend.DriverServer
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The order-reject push sent by the server stand-in on the push channel: its processor asks the
 * driver server for the deliveries again. (A class of its own: the app refreshes the deliveries at
 * most once in ten seconds, and the other order pushes refresh them too.)
 */
@RunWith(RobolectricTestRunner::class)
class OrderRejectPushTest {

    private val server = DriverServer().start().also { GlobalConfig.mockUrl = it.url() }
    private val packets = PushPackets(server)

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun orderRejectPushFetchesTheDeliveriesAgain() {
        packets.push(110, json("order_id" to "o6"))
        waitFor { server.requests.any { it.path == "/api/driver/v2/driver-deliveries" } }
    }
}
