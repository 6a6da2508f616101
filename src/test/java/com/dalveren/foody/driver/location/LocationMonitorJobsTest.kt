package com.dalveren.foody.driver.location

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.init4.LocationServiceInitTask
import app.login.LoginRepository
import app.login.LoginScope
import app.support2.GlobalConfig
import backend.DriverServer
import backend.LocationRoutes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The location monitor as the home page's start binds it (LocationServiceInitTask): a GPS fix fed
 * through the platform's LocationManager reaches the monitor service and is uploaded to the driver
 * server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LocationMonitorJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = LocationRoutes.install(DriverServer().start())
    private val locationManager = app.getSystemService(LocationManager::class.java)

    @Before
    fun loggedIn() {
        LoginRepository.saveLoginToken("monitor-session", DRIVER)
        LoginScope.ensureActive()
        GlobalConfig.mockUrl = server.url()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    private fun await(millis: Long, what: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(what())
    }

    @Test
    fun aGpsFixReachesTheMonitorAndTheUpload() {
        LocationServiceInitTask.run()
        await(5_000) { LocationServiceInitTask.locationService != null }

        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 10.7769
            longitude = 106.7009
            accuracy = 4f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })

        // The monitor fetches the newest fix on its timer and the service hands it to the upload.
        await(30_000) { LocationRoutes.locations(server).isNotEmpty() }
        val uploaded = LocationRoutes.locations(server).first()
        assertEquals(DRIVER, uploaded["driver_id"].asLong)
        assertEquals(10.7769, uploaded["latitude"].asDouble, 1e-4)
        assertEquals(false, uploaded["history"].asBoolean)
    }

    private companion object {
        const val DRIVER = 7272L
    }
}
