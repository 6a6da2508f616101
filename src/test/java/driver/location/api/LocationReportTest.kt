package driver.location.api

import android.location.Location
import android.location.LocationManager
import app.login.LoginRepository
import app.login.LoginScope
import app.support2.GlobalConfig
import app.threading.LocationUtils.toLocationInfo
import backend.DriverServer
import backend.LocationRoutes
import org.junit.After
import org.junit.Assert.assertEquals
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
    fun aFixReachesTheServer() {
        LocationReporter.reportLocations(listOf(fix(10.776889, 106.700806)))
        val kept = LocationRoutes.locations(server).single()
        assertEquals(DRIVER, kept["driver_id"].asLong)
        assertEquals(10.776889, kept["latitude"].asDouble, 1e-6)
        assertEquals(false, kept["history"].asBoolean)
    }

    private companion object {
        const val DRIVER = 5151L
    }
}
