package app.push.processor

import action2.TestCoreLink.waitFor
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import app.login.LoginScope
import app.servicelocator.ServiceLoader
import backend.DriverServer
import com.dalveren.foody.push.core.IOnlinePushManager
import com.dalveren.foody.push.core.InitBridge
import com.dalveren.foody.push.core.WssConfig
import com.dalveren.foody.push.service.IPushMessageService
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartExample

/**
 * Live pushes as the server sends them: a driver logged in as the splash logs in, the app's push
 * service (bound to its push daemon at start) connected to [server]'s push channel; each push is
 * sent by the server stand-in and travels WebSocket -> daemon -> push service -> PushProcessor.
 */
class PushPackets(val server: DriverServer, driverId: Long = nextDriverId++) {

    init {
        StartExample().login(driverId)
        // The logged-in session's scope, in which the processors' work runs (the app activates it
        // when it starts with a stored login).
        LoginScope.ensureActive()
        val manager = ServiceLoader.getService(IOnlinePushManager::class.java)!!
        manager.init(object : InitBridge {
            override val uid: Long = driverId
            override fun wssConfig() = WssConfig(greyscale = 100)
        })
        manager.httpClient = OkHttpClient()
        ServiceLoader.getService(IPushMessageService::class.java)!!.connect(server.wsUrl())
        waitFor { manager.getState() == IOnlinePushManager.STATE_CONNECTED && server.openSockets() > 0 }
    }

    /** Sends a push of [channel]; [ageMillis] puts its create time that far in the past. */
    fun push(channel: Int, body: JsonObject, ageMillis: Long = 0): JsonObject {
        server.clockOffsetMs = -ageMillis
        try {
            return server.push(channel, body)
        } finally {
            server.clockOffsetMs = 0
        }
    }

    companion object {
        /**
         * Each test logs in a driver of its own: the app keeps the pushes it has seen in the driver's
         * database, and each test's server numbers its pushes from 1 again.
         */
        private var nextDriverId = 4242L

        fun json(vararg pairs: Pair<String, Any>) = JsonObject().apply {
            pairs.forEach { (k, v) ->
                when (v) {
                    is Number -> addProperty(k, v)
                    is JsonObject -> add(k, v)
                    is com.google.gson.JsonElement -> add(k, v)
                    else -> addProperty(k, v.toString())
                }
            }
        }

        /**
         * Waits for a notification that a push posted (the push daemon's own foreground notice left aside), with [title]
         * where one is given; the last one.
         */
        fun awaitNotification(title: String? = null): Notification {
            val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
            val posted = { manager.allNotifications.filter { it.channelId != "PushMessageService" && (title == null || it.title() == title) } }
            waitFor { posted().isNotEmpty() }
            return posted().last()
        }

        fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

        fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

        /** The link the notification opens. */
        fun Notification.link() = shadowOf(contentIntent).savedIntent.data.toString()

        fun settle() {
            repeat(25) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
    }
}
