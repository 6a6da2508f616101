package com.dalveren.calneria.core

import action2.TestCoreLink.waitFor
import android.view.View
import android.view.ViewGroup
import com.dalveren.calneria.ui.callpage.CallActivity
import com.dalveren.foody.driver.about.AboutActivity
import com.dalveren.foody.driver.my.R
import com.rtc.voiceengine.api
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * An incoming VoIP call while the driver is in the app, which may not draw over other apps: answered
 * on the incoming-call bar shown inside the page (InComingCallNotifyFloatingView), the call server
 * makes the call ongoing, the driver joins its voice channel, the bar goes and the call page opens.
 */
@RunWith(RobolectricTestRunner::class)
class IncomingCallInPageAnswerTest : CallServerFixture() {

    @Test
    fun withoutOverlayPermissionTheBarInThePageAnswers() {
        val page = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        ShadowSettings.setCanDrawOverlays(false)
        ring("ch-answer")

        val screen = page.window.decorView as ViewGroup
        waitFor { screen.shows("Buyer A") }
        screen.findViewById<View>(R.id.btn_accept).performClick()
        waitFor { calls.status["ch-answer"] == 2 && api.isInChannel("ch-answer") }
        assertTrue(!screen.shows("Buyer A"))
        assertEquals(CallActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
