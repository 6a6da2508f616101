package com.dalveren.calneria.core

import action2.TestCoreLink.waitFor
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import com.dalveren.foody.driver.my.R
import com.dalveren.calneria.ui.callpage.CallActivity
import com.rtc.voiceengine.api
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An incoming VoIP call: its push comes over the core-server link, the call server stand-in hands
 * out the voice engine's config, the call service posts the incoming-call notification that opens
 * the call page; the driver answers there (the call server makes the call ongoing, the driver joins
 * its voice channel) and hangs up (leaves the channel).
 */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest : CallServerFixture() {

    @Test
    fun incomingCallIsShownAnsweredAndEnded() {
        // The ringing call starts the call service; with the app in the background it posts the
        // incoming-call notification, whose full-screen intent is the call page.
        ring("ch-in")
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(201)
        assertEquals("Buyer A", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        val page = shadowOf(notification.fullScreenIntent).savedIntent
        assertEquals(CallActivity::class.java.name, page.component?.className)

        // Answered on the call page: the call server makes the call ongoing and the driver joins
        // its voice channel.
        val activity = Robolectric.buildActivity(CallActivity::class.java, page).setup().get()
        activity.findViewById<View>(R.id.accept_button).performClick()
        waitFor { calls.status["ch-in"] == 2 && api.isInChannel("ch-in") }

        // Hung up: the driver leaves the voice channel.
        activity.findViewById<View>(R.id.hangup_button).performClick()
        waitFor { !api.isInChannel("ch-in") }
    }
}
