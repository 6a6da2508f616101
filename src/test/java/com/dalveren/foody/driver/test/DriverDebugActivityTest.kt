package com.dalveren.foody.driver.test

import android.os.Looper
import android.preference.PreferenceManager
import android.widget.Switch
import android.widget.TextView
import app.AppContextHolder
import backend.DriverServer
import com.alibaba.android.arouter.launcher.ARouter
import com.dalveren.foody.driver.my.R
import com.tencent.mmkv.MMKV
import kv.cache.PreferencesCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The debug hub (/driver/debug): opened by its route in the booted app, it shows the app's info and leads to its pages. */
@RunWith(RobolectricTestRunner::class)
class DriverDebugActivityTest {

    private fun openByRoute(): DriverDebugActivity {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        // The version the build would stamp into the package; ARouter's route scan reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        ARouter.init(app)
        ARouter.getInstance().build("/driver/debug").navigation(app)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DriverDebugActivity::class.java.name, started.component?.className)
        return Robolectric.buildActivity(DriverDebugActivity::class.java, started).setup().get()
    }

    @Test
    fun opensByItsRouteAndLeadsToTheConfigPage() {
        val activity = openByRoute()
        // versionCode shows the device-send threshold, as the first commit reads it.
        assertEquals("170", activity.findViewById<TextView>(R.id.version_code).text.toString())

        activity.findViewById<TextView>(R.id.config_info).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(DriveConfigInfoActivity::class.java.name, next.component?.className)
    }

    @Test
    fun theRequestErrorToastSwitchIsSaved() {
        val activity = openByRoute()
        activity.findViewById<Switch>(R.id.enable_request_error_toast).isChecked = true
        assertTrue(PreferencesCache.instance.getPreferences("network").getBoolean("enableRequestErrorToast", false))
    }

    @Test
    fun theRnStubConfigPageFetchesTheDebugHostsConfigsAndKeepsThem() {
        val server = DriverServer().start()
            .route("GET", "/assets/strings/i18n/native-config.json") { _, _ -> DriverServer.Response.json(200, """{"exclusivePages":["Wallet"]}""") }
            .route("GET", "/assets/strings/i18n/drawer-config-android.json") { _, _ -> DriverServer.Response.json(200, """{"drawer":["Income"]}""") }
        try {
            val app = RuntimeEnvironment.getApplication()
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("debug_http_host", "127.0.0.1:${server.port()}").commit()
            val hub = openByRoute()
            hub.findViewById<TextView>(R.id.btn_to_select_bundle_page).performClick()
            val next = shadowOf(app).nextStartedActivity
            assertEquals(RNStubConfigActivity::class.java.name, next.component?.className)
            val page = Robolectric.buildActivity(RNStubConfigActivity::class.java, next).setup().get()

            page.findViewById<TextView>(R.id.fetch_button).performClick()
            val preview = page.findViewById<TextView>(R.id.config_preview)
            val deadline = System.currentTimeMillis() + 60_000
            while (!preview.text.contains("Income") && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertTrue(preview.text.toString(), preview.text.contains("Wallet") && preview.text.contains("Income"))

            // Opened again, the page shows the configs it saved.
            val again = Robolectric.buildActivity(RNStubConfigActivity::class.java).setup().get()
            val saved = again.findViewById<TextView>(R.id.config_preview).text
            assertTrue(saved.toString(), saved.contains("Wallet") && saved.contains("Income"))
            assertFalse(saved.contains("N/A"))
        } finally {
            server.close()
        }
    }
}
