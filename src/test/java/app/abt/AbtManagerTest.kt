package app.abt

import abtapi.AbTestEnvironment
import backend.DriverServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import storage.AbTestStore

/** A/B experiments: fetched through the client's own HTTP client with the user's fields, applied and kept. */
@RunWith(RobolectricTestRunner::class)
class AbtManagerTest {

    private val server = DriverServer().start().route("POST", AbtRepository.PATH) { req, _ ->
        // the user's bucket decides the experiment's parameter
        val loggedIn = req.json().get("login_state").asInt == 1
        val experiment = JsonObject().apply { addProperty("name", "new_home"); addProperty("parameter", if (loggedIn) "on" else "off") }
        val dimension = JsonObject().apply { add("experiments", JsonArray().apply { add(experiment) }) }
        DriverServer.Response.json(200, JsonObject().apply { add("dimensions", JsonArray().apply { add(dimension) }) }.toString())
    }

    private val store = object : AbTestStore {
        val values = HashMap<String, String>()
        override fun store(key: String, value: String): Boolean { values[key] = value; return true }
        override fun load(key: String, defVal: String): String? = values[key] ?: defVal
    }

    private val env = object : AbTestEnvironment {
        override fun getLoginState() = 1
        override fun getUserId() = 42L
        override fun getAppId() = "id"
        override fun getOsVersion() = "14"
        override fun getBundleVersion() = "0"
        override fun getPlatform() = "Android"
        override fun getPackageName() = "app"
        override fun getFallbackId() = 0L
        override fun getCountry() = "7.39.0"
        override fun getSessionId() = ""
        override fun getDeviceUuid() = "en"
        override fun getChannel() = "device"
        override fun getAppVersion() = "device"
        override fun getDeviceModel() = "x"
    }

    @After
    fun stop() = server.close()

    private fun manager() = AbtManager.Builder().withConfig(env).withHost(server.url()).withNetwork(null)
        .withToggle(true).withDataStore(store).build()

    @Test
    fun experimentsAreFetchedAppliedAndKept() {
        val manager = manager()
        manager.refresh()
        val deadline = System.currentTimeMillis() + 5000
        while (manager.getExperimentParameter("new_home", "default") == "default" && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertEquals("on", manager.getExperimentParameter("new_home", "default"))
        assertEquals("default", manager.getExperimentParameter("other", "default"))
        // a new client starts from the kept answer, before any fetch
        assertEquals("on", manager().getExperimentParameter("new_home", "default"))
    }
}
