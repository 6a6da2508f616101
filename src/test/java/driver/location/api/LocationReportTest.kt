package driver.location.api

import android.location.Location
import android.location.LocationManager
import action2.TestCoreLink.waitFor
import app.login.LoginRepository
import app.login.LoginScope
import app.support2.GlobalConfig
import app.threading.LocationUtils.toLocationInfo
import backend.DriverServer
import backend.LocationRoutes
import database.UserDbProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Location uploads of a logged-in driver through LocationReporter to the driver server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LocationReportTest {

    private val server = LocationRoutes.install(DriverServer().start())

    @Before
    fun loggedIn() {
        LoginRepository.saveLoginToken("location-session", DRIVER)
        // The logged-in session's scope, as the login starts it (LoginServiceHelper.initialize).
        LoginScope.ensureActive()
        GlobalConfig.mockUrl = server.url()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        accuracy = 5f
        time = System.currentTimeMillis()
    }.toLocationInfo()

    @Test
    fun aFixReachesTheServerAndAFailedUploadIsSentLaterAsHistory() {
        LocationReporter.reportLocations(listOf(fix(10.776889, 106.700806)))
        val kept = LocationRoutes.locations(server).single()
        assertEquals(DRIVER, kept["driver_id"].asLong)
        assertEquals(10.776889, kept["latitude"].asDouble, 1e-6)
        assertEquals(false, kept["history"].asBoolean)

        // While the server fails, the fix is kept in the driver's database ...
        server.route("POST", "/api/driver/v2/location") { _, _ -> DriverServer.error(500, 500, "down") }
        LocationReporter.reportLocations(listOf(fix(10.5, 106.5)))
        val dao = UserDbProvider.currentUserDb!!.locationDao()
        fun stored() = runBlocking(Dispatchers.IO) { dao.queryRecent(25) }
        waitFor { stored().isNotEmpty() }
        assertEquals(1, LocationRoutes.locations(server).size)

        // ... and sent as history later, then dropped from the database.
        runBlocking { LocationReporter.reportHistoryLocations() }
        val history = LocationRoutes.locations(server).last()
        assertEquals(true, history["history"].asBoolean)
        assertEquals(10.5, history["latitude"].asDouble, 1e-6)
        assertTrue(stored().isEmpty())
    }

    private companion object {
        const val DRIVER = 5151L
    }
}
