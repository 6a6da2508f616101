package com.dalveren.calneria.core

import action2.AppRuntime
import action2.TestCoreLink.connect
import action2.TestCoreLink.waitFor
import android.Manifest
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.support2.GlobalConfig
import backend.CallRoutes
import backend.DriverServer
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A call test on the server stand-in with the call server's API (CallRoutes), closed after the test. */
abstract class CallServerFixture {
    protected val app: Application = RuntimeEnvironment.getApplication()
    protected val server: DriverServer = CallRoutes.install(DriverServer().start())
    protected val calls: CallRoutes = CallRoutes.of(server)

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        AppRuntime.disconnect()
        server.close()
    }

    /**
     * The call server rings [channel] for the driver (who may record audio): the incoming-call push
     * comes over the core link, and the call service it starts runs its command.
     */
    protected fun ring(channel: String) {
        calls.config.addProperty("app_key", "key-1")
        calls.config.addProperty("app_secret", "secret-1")
        GlobalConfig.mockUrl = server.url()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        connect(app, server)

        calls.ring(channel)
        val pn = """{"call_biz_id":1,"channel_id":"$channel","caller_id":7,"caller_biz_id":1,""" +
            """"caller_username":"Buyer A","caller_nickname":"Buyer A"}"""
        server.core.notify(0, "food_driver_chat_incoming_voice_call_pn", pn)

        fun callService() = shadowOf(app).allStartedServices.lastOrNull { it.component?.className == CallService::class.java.name }
        waitFor { callService() != null }
        Robolectric.buildService(CallService::class.java, callService()).create().startCommand(0, 1)
    }

    /** Whether this view or a view in it shows [text]. */
    protected fun View.shows(text: String): Boolean = when (this) {
        is TextView -> text in this.text.toString()
        is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(text) }
        else -> false
    }
}
