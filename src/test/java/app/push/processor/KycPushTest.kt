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
 * The KYC request push sent by the server stand-in on the push channel: its processor has the
 * driver's KYC status fetched again. (A class of its own: the fetch goes to an endpoint whose base URL
 * the app reads once, when it is first used, so it must be this test's server.)
 */
@RunWith(RobolectricTestRunner::class)
class KycPushTest {

    private val server = DriverServer().start().also { GlobalConfig.mockUrl = it.url() }
    private val packets = PushPackets(server)

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun kycRequestPushFetchesTheKycStatus() {
        packets.push(17, json("kyc_id" to 3, "kyc_request_type" to 2))
        waitFor { server.requests.any { it.path == "/api/driver/self-update-profile" } }
    }
}
