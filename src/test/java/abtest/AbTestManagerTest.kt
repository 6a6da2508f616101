package abtest

import abtapi.AbTestBucket
import abtsettings.AbTestDebugConfig
import app.abt.AbtRepository
import backend.DriverServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The booted app's A/B client: the start builds it (NetworkInitTask), and its experiments come through the
 * app's network service with the app's own environment (the user's login bucket) and reach its readers.
 */
@RunWith(RobolectricTestRunner::class)
class AbTestManagerTest {

    private val server = DriverServer().start().route("POST", AbtRepository.PATH) { req, _ ->
        val experiment = JsonObject().apply {
            addProperty("name", "new_home")
            addProperty("parameter", "bucket-" + req.json().get("login_state").asInt)
        }
        val dimension = JsonObject().apply { add("experiments", JsonArray().apply { add(experiment) }) }
        DriverServer.Response.json(200, JsonObject().apply { add("dimensions", JsonArray().apply { add(dimension) }) }.toString())
    }

    @After
    fun stop() = server.close()

    @Test
    fun theStartedClientFetchesTheUsersExperiments() {
        val client = checkNotNull(AbTestManager.client) { "the start built no A/B client" }
        AbTestDebugConfig.HostSwitch.host = server.url()

        client.refresh()
        val deadline = System.currentTimeMillis() + 5000
        while (AbTestManager.getExperiment("new_home").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals("bucket-" + AbTestBucket.loggedOutBucket(), AbTestManager.getExperiment("new_home"))
    }
}
