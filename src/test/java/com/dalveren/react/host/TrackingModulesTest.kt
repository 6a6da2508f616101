package com.dalveren.react.host

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The performance events JS hands the app's tracker (GAShopeeBITrackerV2): an event is taken and answered with
 * code 0; one the tracker can't read is answered with code 1, never rejected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class TrackingModulesTest {
    @Test
    fun gaShopeeBiTrackerTakesAPerformanceEventAndAnswersAnUnreadableOne() {
        val host = appReactHost()

        assertEquals("""{"code":0}""", host.call("GAShopeeBITrackerV2", "trackPerformanceEvent",
            """{"subtype":3,"payload":{"page":"order_detail","cost":420},"sampleRate":100}""").resolved)

        val answer = host.call("GAShopeeBITrackerV2", "trackPerformanceEvent", """{"payload":{"page":"order_detail"}}""").resolved as String
        assertTrue(answer, answer.startsWith("""{"code":1,"message":"Unable to parse request"""))
    }
}
