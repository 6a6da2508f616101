package app.push.processor

import android.os.Looper
import com.dalveren.foody.push.service.PushMessageService
import com.google.gson.JsonObject
import org.robolectric.Shadows.shadowOf

/** Live push packets as the server sends them, handed to the app's push service (which passes them on to PushProcessor). */
class PushPackets {
    private val service = PushMessageService().apply { addPushMessageListener(PushProcessor) }
    private var seq = 1000L

    fun push(channel: Int, body: JsonObject, createTime: Long = System.currentTimeMillis()) {
        val data = JsonObject().apply {
            addProperty("seq_id", (++seq).toString())
            addProperty("channel", channel)
            addProperty("create_time", createTime.toString())
            add("body", body)
        }
        service.fenraNixMessage(JsonObject().apply { addProperty("type", 1); add("data", data) }.toString())
    }

    companion object {
        fun json(vararg pairs: Pair<String, Any>) = JsonObject().apply {
            pairs.forEach { (k, v) ->
                when (v) {
                    is Number -> addProperty(k, v)
                    is JsonObject -> add(k, v)
                    else -> addProperty(k, v.toString())
                }
            }
        }

        fun settle() {
            repeat(25) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
    }
}
