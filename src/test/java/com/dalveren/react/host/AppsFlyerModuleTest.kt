package com.dalveren.react.host

import com.dalveren.android.base.initmanager.core.TaskExecutor
import com.dalveren.foody.driver.react.module.GAAppsFlyer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * AppsFlyer: the start's AppsFlyerInitTask sets the attribution SDK going (its store add-ons are stand-ins in stubs/),
 * and an event JS hands GAAppsFlyer, found through the app's package list, reaches the SDK, which keeps it as the
 * last event in its own store.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class AppsFlyerModuleTest {

    private fun <T> await(what: String, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            value()?.let { return it }
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun initTaskStartsTheSdkAndJsEventsReachIt() {
        val app = RuntimeEnvironment.getApplication()
        val task = await("AppsFlyerInitTask") { TaskExecutor.finishedTasks.firstOrNull { it.name == "AppsFlyerInitTask" } }
        assertNull(task.error)

        val host = appReactHost()
        assertTrue(host.modules["GAAppsFlyer"] is GAAppsFlyer)
        host.call("GAAppsFlyer", "logEvent", """{"eventName":"driver_signup","eventValues":{"city":"KL"}}""")

        val sdkStore = app.getSharedPreferences("appsflyer-data", 0)
        assertEquals("driver_signup", await("the SDK to take the event") { sdkStore.getString("prev_event_name", null) })
    }
}
