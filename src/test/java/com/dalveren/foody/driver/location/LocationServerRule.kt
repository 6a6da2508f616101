package com.dalveren.foody.driver.location

import android.os.Looper
import app.login.LoginRepository
import app.login.LoginScope
import app.support2.GlobalConfig
import backend.DriverServer
import backend.LocationRoutes
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** A test rule: the location server stand-in with [driver] logged in on it (session [session]) before each test, closed after. */
class LocationServerRule(private val driver: Long, private val session: String) : ExternalResource() {
    val server: DriverServer = LocationRoutes.install(DriverServer().start())

    override fun before() {
        LoginRepository.saveLoginToken(session, driver)
        LoginScope.ensureActive()
        GlobalConfig.mockUrl = server.url()
    }

    override fun after() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    /** Runs the main looper until [what] holds or [millis] have passed, then asserts it ([state] tells why not). */
    fun await(millis: Long, state: () -> String = { "" }, what: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(state(), what())
    }
}
