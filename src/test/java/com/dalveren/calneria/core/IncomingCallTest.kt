package com.dalveren.calneria.core

import action2.AppRuntime
import action2.TestCoreLink.connect
import action2.TestCoreLink.waitFor
import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import app.support2.GlobalConfig
import backend.CallRoutes
import backend.DriverServer
import com.dalveren.foody.driver.my.R
import com.dalveren.calneria.ui.callpage.CallActivity
import com.rtc.voiceengine.api
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An incoming VoIP call: its push comes over the core-server link, the call server stand-in hands
 * out the voice engine's config, the call service posts the incoming-call notification that opens
 * the call page; the driver answers there (the call server makes the call ongoing, the driver joins
 * its voice channel) and hangs up (leaves the channel).
 */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = CallRoutes.install(DriverServer().start())
    private val calls = CallRoutes.of(server)

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        AppRuntime.disconnect()
        server.close()
    }

    @Test
    fun incomingCallIsShownAnsweredAndEnded() {
        calls.config.addProperty("app_key", "key-1")
        calls.config.addProperty("app_secret", "secret-1")
        GlobalConfig.mockUrl = server.url()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        connect(app, server)

        calls.ring("ch-in")
        val pn = """{"call_biz_id":1,"channel_id":"ch-in","caller_id":7,"caller_biz_id":1,""" +
            """"caller_username":"Buyer A","caller_nickname":"Buyer A"}"""
        server.core.notify(0, "food_driver_chat_incoming_voice_call_pn", pn)

        // The ringing call starts the call service; with the app in the background it posts the
        // incoming-call notification, whose full-screen intent is the call page.
        fun callService() = shadowOf(app).allStartedServices.lastOrNull { it.component?.className == CallService::class.java.name }
        waitFor { callService() != null }
        Robolectric.buildService(CallService::class.java, callService()).create().startCommand(0, 1)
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
