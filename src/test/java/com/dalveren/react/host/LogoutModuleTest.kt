package com.dalveren.react.host

import android.content.Intent
import com.dalveren.foody.driver.MainActivity
import app.login.LoginServiceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import start.StartExample

/** Logout of the app's package list (a class of its own: the login state lives once per process). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class LogoutModuleTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun logoutEndsTheSessionAndReturnsToTheHome() {
        StartExample().login(4242L)
        val host = appReactHost()
        assertTrue(LoginServiceHelper.isLoggedIn())

        host.call("Logout", "logout", false)

        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val home = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component?.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertFalse(LoginServiceHelper.isLoggedIn())
    }
}
