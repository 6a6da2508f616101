package app.push.processor

import action2.TestCoreLink.waitFor
import app.push.processor.PushPackets.Companion.json
import backend.DriverServer
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * SPX warehouse pushes sent by the server stand-in on the push channel: their processors hand the
 * push's body to React Native as the warehouse page's events.
 */
@RunWith(RobolectricTestRunner::class)
class WarehousePushJobsTest {

    private val server = DriverServer().start()
    private val rn = RnEvents()
    private val packets = PushPackets(server)

    @After
    fun stop() = server.close()

    private fun event(name: String): String {
        waitFor { rn.named(name).isNotEmpty() }
        return rn.named(name).last() as String
    }

    @Test
    fun qrScannedPushReachesRn() {
        packets.push(130, json("qr_code" to "WH-1"))
        assertEquals("WH-1", JsonParser.parseString(event("spxWarehouseQRScanned")).asJsonObject["qr_code"].asString)
    }

    @Test
    fun deliveryOrderConfirmedPushReachesRn() {
        packets.push(131, json("order_id" to "SPX-9"))
        assertEquals("SPX-9",
            JsonParser.parseString(event("spxWarehouseDriverDeliveryOrderConfirmed")).asJsonObject["order_id"].asString)
    }
}
