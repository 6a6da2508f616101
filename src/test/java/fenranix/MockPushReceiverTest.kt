package fenranix

import android.content.Intent
import android.util.Base64
import app.push.processor.PushPackets.Companion.awaitNotification
import app.push.processor.PushPackets.Companion.json
import app.push.processor.PushPackets.Companion.text
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.StartExample

/**
 * The adb push injector: `adb shell am broadcast -a com.dalveren.foody.push --es content <base64 packet>
 * --es convert 1` reaches MockPushReceiver (PushInitTask registers it in debug builds), which hands
 * the packet, its times made current, to the push service and so to the type's processor.
 */
@RunWith(RobolectricTestRunner::class)
class MockPushReceiverTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun base64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    @Test
    fun injectedPushReachesItsProcessor() {
        StartExample().login(6161L)
        val packet = json("type" to 1, "data" to json("seq_id" to "1", "channel" to 105, "create_time" to "0",
            "body" to json("is_force_logout" to 1, "title" to "Logged out", "msg" to "Signed in elsewhere")))
        val intent = Intent("com.dalveren.foody.push").putExtra("content", base64(packet.toString())).putExtra("convert", "1")
        MockPushReceiver.onReceive(app, intent)

        assertEquals("Signed in elsewhere", awaitNotification().text())
    }
}
