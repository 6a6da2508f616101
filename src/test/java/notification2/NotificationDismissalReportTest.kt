package notification2

import android.os.Looper
import app.push.processor.PushPackets
import app.push.processor.PushPackets.Companion.awaitNotification
import app.push.processor.PushPackets.Companion.json
import backend.ApmRoutes
import backend.DriverServer
import com.dalveren.foody.driver.notiservice.notify.NotificationService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/**
 * A dismissed notice is reported to the tracking server with the push's report info. The app is
 * launched with the debug env switch's mock URL stored (the server stand-in), as EnvSettingActivity
 * leaves it for the next launch: the tracker takes its upload URL when the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NotificationDismissalReportTest {

    private val server = ApmRoutes.install(DriverServer().start())

    @After
    fun stop() = server.close()

    @Test
    fun dismissedNoticeIsReportedToTheTrackingServer() {
        // The setting stored on an earlier launch; the app's start opens the same storage.
        MMKV.initialize(null, Files.createTempDirectory("mmkv").toString())
        MMKV.mmkvWithID("global", MMKV.MULTI_PROCESS_MODE).edit().putString("url_mock", server.url()).commit()
        val app = RuntimeEnvironment.getApplication()
        val seqId = PushPackets(server).push(112, json("msg" to "Rain bonus", "action_url" to "https://foody.example.com/events/rain"))
            .getAsJsonObject("data")["seq_id"].asString
        awaitNotification().deleteIntent.send()
        // The services the start ran (the push daemon) came first.
        val dismissal = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == NotificationService::class.java.name }
        Robolectric.buildService(NotificationService::class.java, dismissal).create().startCommand(0, 1)

        // The tracker uploads its user-behaviour events on its schedule (every 40 s).
        val dismissed = { event: JsonObject -> event["operation"]?.asString == "dismiss" }
        var event: JsonObject? = null
        val end = System.currentTimeMillis() + 90_000
        while (event == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            event = ApmRoutes.trackingBatches(server).filter { it.path == "/tr" }.flatMap { it.events }
                .map { JsonParser.parseString(it).asJsonObject }.firstOrNull(dismissed)
            Thread.sleep(100)
        }
        assertEquals("push_notification", event!!["target_type"].asString)
        assertEquals(seqId, event["data"].asJsonObject["seq_id"].asString)
    }
}
