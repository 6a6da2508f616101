package com.dalveren.foody.driver.apm.startup

import android.app.Activity
import app.mediapicker.ScopeStoreManager
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTraceTest {

    @Test
    fun startInfoKeepsTheLaunchTimestampWhenTheFirstActivityCameBeforeTheFirstFrame() {
        // The manifest's StartUpProvider attached with the application. As DriverApplication.onCreate does,
        // then the first activity comes before the posted first-frame check.
        AppStartTrace.saveStartTimestamp()
        Robolectric.buildActivity(Activity::class.java).setup()
        ShadowLooper.idleMainLooper()
        AppStartTrace.save("isLogin", true)

        val info = JsonParser.parseString(ScopeStoreManager.getGlobalScope().getFromMemory("startInfo")).asJsonObject
        assertEquals(AppStartTrace.startEntry.baseMillis, info["appLaunchTimestamp"].asLong)
        assertTrue(info["isLogin"].asBoolean)
    }
}
