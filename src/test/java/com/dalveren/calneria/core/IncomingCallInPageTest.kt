package com.dalveren.calneria.core

import action2.TestCoreLink.waitFor
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dalveren.foody.driver.about.AboutActivity
import com.dalveren.foody.driver.my.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSettings

/**
 * An incoming VoIP call while the driver is in the app, which may not draw over other apps: the
 * incoming-call bar (InComingCallNotifyFloatingView, through the floating view manager) shows inside
 * the page in front, and declining there ends the call on the call server.
 */
@RunWith(RobolectricTestRunner::class)
class IncomingCallInPageTest : CallServerFixture() {

    @Test
    fun withoutOverlayPermissionTheBarShowsInThePageAndDeclines() {
        val page = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        ShadowSettings.setCanDrawOverlays(false)
        ring("ch-page")

        val screen = page.window.decorView as ViewGroup
        waitFor { screen.shows("Buyer A") }
        // Both buttons show their placeholder, decline before answer.
        val buttons = listOf(R.id.btn_decline, R.id.btn_accept).map { screen.findViewById<ImageView>(it) }
        waitFor { buttons.all { it.isShown && it.drawable != null && it.width > 0 } }
        assertTrue(buttons[0].right <= buttons[1].left)
        screen.findViewById<View>(R.id.btn_decline).performClick()
        waitFor { calls.status["ch-page"] == 3 }
        assertTrue(!screen.shows("Buyer A"))
    }
}
