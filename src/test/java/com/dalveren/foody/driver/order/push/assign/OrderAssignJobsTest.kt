package com.dalveren.foody.driver.order.push.assign

import android.app.Notification
import android.app.NotificationManager
import app.login.LoginScope
import app.push.processor.PushPackets
import action2.TestCoreLink.waitFor
import app.push.processor.PushPackets.Companion.json
import app.support2.GlobalConfig
import backend.DriverServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An order assigned by push: the processor registered for the type posts the order's notification and reports the arrival. */
@RunWith(RobolectricTestRunner::class)
class OrderAssignJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = DriverServer().start()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun loggedInSession() {
        GlobalConfig.mockUrl = server.url()
        // The logged-in session's scope, in which the arrival report runs.
        LoginScope.ensureActive()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun singleAssignPushPostsTheOrderNotification() {
        PushPackets(server).push(107, json("assignment_id" to "55", "status" to "1", "unique_code" to "u-55",
            "title" to "New order", "msg" to "Pick up at Store 7"))
        waitFor { notifications.allNotifications.any { it.channelId != "PushMessageService" } }
        val posted = notifications.allNotifications.last { it.channelId != "PushMessageService" }
        assertEquals("New order", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Pick up at Store 7", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The push's arrival is reported to the driver server with its assignment id.
        waitFor { server.requests.any { it.path == "/api/v6/assignment/get-assignment-info" } }
        val report = server.requests.first { it.path == "/api/v6/assignment/get-assignment-info" }
        assertEquals(55L, report.json().get("assignment_id").asLong)
    }
}
