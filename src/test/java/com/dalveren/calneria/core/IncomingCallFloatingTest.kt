package com.dalveren.calneria.core

import action2.TestCoreLink.waitFor
import android.view.View
import android.view.WindowManager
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * An incoming VoIP call while the driver is in the app, which may draw over other apps: the call
 * service floats the incoming-call bar (FloatIncomingCallView) over the screen; accepting there
 * answers the call and opens the call page, where the driver hangs up.
 */
@RunWith(RobolectricTestRunner::class)
class IncomingCallFloatingTest : CallServerFixture() {

    @Test
    fun theFloatingBarAnswersTheCallAndTheCallPageEndsIt() {
        Robolectric.buildActivity(AboutActivity::class.java).setup()
        ShadowSettings.setCanDrawOverlays(true)
        ring("ch-float")

        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        waitFor { windows.views.any { it.shows("Buyer A") } }
        val bar = windows.views.first { it.shows("Buyer A") }

        // Accepted on the bar: the call server makes the call ongoing, the driver joins its voice
        // channel, the bar goes and the call page opens.
        bar.findViewById<View>(R.id.iv_accept).performClick()
        waitFor { calls.status["ch-float"] == 2 && api.isInChannel("ch-float") }
        assertTrue(windows.views.none { it.shows("Buyer A") })
        val page = shadowOf(app).nextStartedActivity
        assertEquals(CallActivity::class.java.name, page.component?.className)

        // Hung up on the call page: the driver leaves the voice channel.
        Robolectric.buildActivity(CallActivity::class.java, page).setup().get()
            .findViewById<View>(R.id.hangup_button).performClick()
        waitFor { !api.isInChannel("ch-float") }
    }
}
