package com.dalveren.foody.driver.location

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import app.AppContextHolder
import app.init4.LocationServiceInitTask
import app.push.assignment.OrderPopScreen
import backend.LocationRoutes
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.test.DriverDebugActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The mock GPS of a debug build: a position typed into the debug page's mock GPS block, submitted and
 * switched on, is what the location monitor reads and uploads to the driver server stand-in, with no
 * fix from any provider.
 */
@RunWith(RobolectricTestRunner::class)
class MockGpsJobTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val location = LocationServerRule(DRIVER, "mock-gps-session")
    private val server = location.server

    @After
    fun stop() {
        AppContextHolder.setDebug(false)
    }

    @Test
    fun aMockPositionSetOnTheDebugPageIsWhatTheMonitorUploads() {
        // A debug build (the release build sets it false as it attaches).
        AppContextHolder.setDebug(true)

        MMKV.initialize(app)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        ARouter.getInstance().build("/driver/debug").navigation(app)
        val debug = Robolectric.buildActivity(DriverDebugActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val block = debug.findViewById<View>(R.id.text_enable_mock_gps).parent as ViewGroup
        val fields = OrderPopScreen.views(block)
        val (latitude, longitude) = fields.filterIsInstance<EditText>()
        latitude.setText("10.7626")
        longitude.setText("106.6602")
        fields.filterIsInstance<Button>().single { it !is Switch }.performClick()
        fields.filterIsInstance<Switch>().single().isChecked = true
        shadowOf(Looper.getMainLooper()).idle()

        LocationServiceInitTask.run()
        location.await(60_000) { LocationRoutes.locations(server).isNotEmpty() }
        val uploaded = LocationRoutes.locations(server).first()
        assertEquals(DRIVER, uploaded["driver_id"].asLong)
        assertEquals(10.7626, uploaded["latitude"].asDouble, 1e-4)
        assertEquals(106.6602, uploaded["longitude"].asDouble, 1e-4)
    }

    private companion object {
        const val DRIVER = 7373L
    }
}
