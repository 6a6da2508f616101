/*
 * Receives broadcasts, logged as coming from adb, that carry Base64 encoded push payloads, and
 * feeds them into the app's push handling. The content extra, with optional detail, convert and
 * offline values, goes to MockPushHelper. The fcm extra is parsed as a string map and delivered to
 * each listener of the offline push manager. One intent may carry both extras; they are handled in
 * that order.
 */
package fenranix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Base64
import app.json.fromJsonStringType
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.fcm.IOfflinePushManager
import push.mock.MockPushHelper

object MockPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        LoggerFacade.debug("FenraNix#Receiver") { "receive push message from adb" }

        intent ?: return

        intent.getStringExtra("content")?.let { base64 ->
            val content = String(Base64.decode(base64, Base64.DEFAULT))
            val detail = intent.getStringExtra("detail")?.let { d ->
                String(Base64.decode(d, Base64.DEFAULT))
            }
            // A flag is on only for the exact string 1; absent or any other value means false.
            val isConvert = intent.getStringExtra("convert") == "1"
            val isOffline = intent.getStringExtra("offline") == "1"
            MockPushHelper.mockPush(content, isConvert, isOffline, detail)
        }

        intent.getStringExtra("fcm")?.let { base64 ->
            val fcmContent = String(Base64.decode(base64, Base64.DEFAULT))
            LoggerFacade.debug("FenraNix#Receiver") { "receive fcm message from adb $fcmContent" }
            // Malformed JSON or a listener exception is caught and logged instead of escaping
            // onReceive.
            try {
                val data =
                    Gsons.getDefault().fromJsonStringType<Map<String, String>>(
                        fcmContent, object : TypeToken<Map<String, String>>() {
                        }.type
                    )
                data?.let {
                    // If the manager is not registered or has no listener list, the parsed map is
                    // dropped silently.
                    ServiceLoader.getService(IOfflinePushManager::class.java)?.apply {
                        messageListenerList?.forEach { l ->
                            l.onMessage(it)
                        }
                    }
                }
            } catch (e: Exception) {
                LoggerFacade.error("FenraNix#Receiver") { e.message.toString() }
            }
        }
    }
}
