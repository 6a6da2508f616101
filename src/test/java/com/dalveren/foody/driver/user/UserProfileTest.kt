package com.dalveren.foody.driver.user

import android.content.ClipboardManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.AppContextHolder
import app.databinding.ProductListBinding
import app.login.LoginRepository
import app.login.LoginScope
import app.support2.GlobalConfig
import backend.DriverServer
import backend.ProfileRoutes
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The driver's profile page (/driver/profile) and driver id page (/driver/driver_id): the profile from the server. */
@RunWith(RobolectricTestRunner::class)
class UserProfileTest {
    private lateinit var server: DriverServer

    @Before
    fun boot() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        server = ProfileRoutes.install(DriverServer().start())
        GlobalConfig.mockUrl = server.url()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The driver 4242 is logged in and the server keeps the driver's profile. */
    private fun logInWithProfile() {
        LoginRepository.saveLoginToken("profile-session", 4242L)
        LoginScope.ensureActive()
        server.state[ProfileRoutes.PROFILE] = JsonObject().apply {
            addProperty("id", "4242")
            addProperty("full_name", "Siti Aminah")
        }
    }

    @Test
    fun thePageShowsTheDriversNameFromTheServer() {
        logInWithProfile()

        val activity = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        val binding = DataBindingUtil.findBinding<ProductListBinding>(
            activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        waitUntil { binding.tvName.text.isNotEmpty() }

        assertEquals("Siti Aminah", binding.tvName.text.toString())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theDriverIdPageShowsAndCopiesTheIdFromTheServer() {
        logInWithProfile()

        val activity = Robolectric.buildActivity(DriverIdActivity::class.java).setup().get()
        val id = activity.findViewById<TextView>(R.id.tv_driver_id)
        waitUntil { id.text.contains("4242") }
        assertEquals(activity.getString(R.string.driver_id, "4242"), id.text.toString())

        activity.findViewById<View>(R.id.tv_copy).performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("4242", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
