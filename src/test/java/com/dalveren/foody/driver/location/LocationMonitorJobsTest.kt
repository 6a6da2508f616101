package com.dalveren.foody.driver.location

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import app.init4.LocationServiceInitTask
import app.location2.FineLocationProvider
import app.location3.LocationRepoDispatcher
import app.obtemex.CacheConfig
import backend.LocationRoutes
import kotlinx.coroutines.runBlocking
import com.dalveren.react.host.ShadowArguments
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.StartExample
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The location monitor as the home page's start binds it (LocationServiceInitTask, in the main
 * activity's start-up stage): a GPS fix fed through the platform's LocationManager reaches the
 * monitor service and is uploaded to the driver server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class LocationMonitorJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val location = LocationServerRule(DRIVER, "monitor-session")
    private val server = location.server
    private val locationManager = app.getSystemService(LocationManager::class.java)

    @Before
    fun locationOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @Test
    fun aGpsFixOnTheHomeReachesTheMonitorAndTheUpload() {
        // Notifications allowed: the home puts no pop-up of its own over it. Its start-up stage binds the monitor.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        StartExample().openHome(DRIVER)
        location.await(120_000) { LocationServiceInitTask.locationService != null }

        // The providers register on the location looper's thread, after start() returns: a fix each second, as a
        // receiver gives them, until the monitor's timer has handed one to the upload.
        var fixes = 0
        var next = 0L
        location.await(120_000, { "fixes $fixes, cached ${LocationRepoDispatcher.getLastLocation() != null}, server saw ${server.requests.map { it.path }}" }) {
            if (System.currentTimeMillis() >= next) {
                next = System.currentTimeMillis() + 1_000
                fixes++
                shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                    latitude = 10.7769
                    longitude = 106.7009
                    accuracy = 6f
                    time = System.currentTimeMillis()
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() + fixes * 1_000_000_000L
                })
            }
            LocationRoutes.locations(server).isNotEmpty()
        }
        val uploaded = LocationRoutes.locations(server).first()
        assertEquals(DRIVER, uploaded["driver_id"].asLong)
        assertEquals(10.7769, uploaded["latitude"].asDouble, 1e-4)
        assertEquals(false, uploaded["history"].asBoolean)
        assertEquals(uploaded.toString(), true, uploaded["extra_info"].asJsonObject["is_enable_gps"].asBoolean)
    }

    @Test
    fun aSingleGpsRequestWithNoFixEndsWithNoneAtItsTimeout() {
        val request = Executors.newSingleThreadExecutor().submit<Location?> {
            runBlocking { FineLocationProvider().requestLocation(CacheConfig(false, 3, 1_000L, 0f), 500L) }
        }
        assertNull(request.get(30, TimeUnit.SECONDS))
    }

    private companion object {
        const val DRIVER = 7272L
    }
}
