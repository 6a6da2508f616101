package com.dalveren.foody.driver.test

import android.Manifest
import android.content.ClipboardManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.databinding.DataBindingUtil
import app.databinding.LocationDebugBinding
import org.junit.Assert.assertFalse
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import app.AppContextHolder
import app.support2.GlobalConfig
import com.dalveren.foody.driver.my.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.view.ViewGroup
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The debug pages: the cookie page, the env page (/driver/debug/env), the SLC error page (/driver/debug/slc), the push debug page (/driver/debug/push), the navigate page (/driver/debug/navigate). */
@RunWith(RobolectricTestRunner::class)
class DriveCookieInfoActivityTest {

    @Before
    fun boot() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
    }

    @Test
    fun showsTheServerHostAndCopiesTheCookies() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(DriveCookieInfoActivity::class.java).setup().get()

        assertEquals(Uri.parse(GlobalConfig.foodyBaseUrl).host,
            activity.findViewById<TextView>(R.id.domain_info).text.toString())

        activity.findViewById<TextView>(R.id.btn_copy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(activity.findViewById<TextView>(R.id.cookie_info).text.toString(),
            clip.getItemAt(0).text.toString())
    }

    @Test
    fun theEnvPageSavesTheChosenEnvironment() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(EnvSettingActivity::class.java).setup().get()
        assertEquals("live", GlobalConfig.urlEnv)

        activity.findViewById<Spinner>(R.id.spinner_env).setSelection(app.resources.getStringArray(R.array.env).indexOf("uat"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("uat", GlobalConfig.urlEnv)
        assertEquals("uat", GlobalConfig.getEnvironment())
    }

    @Test
    fun theSlcPageOpensTheReactErrorPageWithTheChosenCode() {
        val activity = Robolectric.buildActivity(SLCErrorTestActivity::class.java).setup().get()
        val list = ((activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) as ViewGroup).getChildAt(0) as ViewGroup
        (list.getChildAt(2) as Button).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val data = started.getStringExtra("PUSH_DATA_KEY")!!
        assertTrue(data, data.contains("SLC_ERROR") && data.contains("errCode\\\":3"))
    }

    @Test
    fun thePushPageSavesTheWssConfigAndShowsItAgain() {
        val activity = Robolectric.buildActivity(DriverPushInfoActivity::class.java).setup().get()
        activity.findViewById<SeekBar>(R.id.greyscaleSeekBar).progress = 30
        activity.findViewById<EditText>(R.id.maxFailure).setText("3")
        activity.findViewById<EditText>(R.id.interval).setText("40")
        activity.findViewById<Button>(R.id.applyButton).performClick()

        val again = Robolectric.buildActivity(DriverPushInfoActivity::class.java).setup().get()
        assertEquals(30, again.findViewById<SeekBar>(R.id.greyscaleSeekBar).progress)
        assertEquals("30%", again.findViewById<TextView>(R.id.greyscaleValue).text.toString())
        assertEquals("3", again.findViewById<EditText>(R.id.maxFailure).text.toString())
        assertEquals("40", again.findViewById<EditText>(R.id.interval).text.toString())
    }

    @Test
    fun theNavigatePageOpensTheTypedRouteWithItsArguments() {
        val activity = Robolectric.buildActivity(NavigateDebugActivity::class.java).setup().get()
        // the H5 preset: path /main/hybrid and an empty "url" row, filled in here
        activity.findViewById<TextView>(R.id.router_label_h5).performClick()
        activity.findViewById<EditText>(R.id.router_args_value).setText("https://example.test/page")
        activity.findViewById<Button>(R.id.router_open_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(com.dalveren.foody.driver.hybrid.DriverHybridActivity::class.java.name, started.component!!.className)
        assertEquals("https://example.test/page", started.getStringExtra("url"))
    }

    @Test
    fun theLocationPageFetchesTheCurrentLocation() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 10.7769
            longitude = 106.7009
            accuracy = 4f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        val activity = Robolectric.buildActivity(LocationDebugActivity::class.java).setup().get()
        val binding = DataBindingUtil.findBinding<LocationDebugBinding>(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!

        // the single fetch: its button is off until the result is in
        binding.btnStart.performClick()
        assertFalse(binding.btnStart.isEnabled)
        val deadline = System.currentTimeMillis() + 10_000
        while (!binding.btnStart.isEnabled && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(binding.btnStart.isEnabled)
        assertEquals(10.7769, binding.mDebugCallback!!.liveLocation.value!!.latitude, 1e-4)
    }
}
