/*
 * Receives TCP payloads for the notification command, parses them into Notification messages with
 * the app's wire parser, and hands each parsed message to the current listener on the app
 * dispatcher. onBytesReceived parses the first len bytes and dispatches, dropping a null parse
 * result. decode parses a whole array without dispatching and pairs the result with the listener's
 * class name as a label. dispatch reads listener when the coroutine runs, not when it is launched,
 * so a listener swapped in between receives the message.
 */
package notification3

import action2.AppRuntime
import android.util.Pair
import app.network.debug.PacketLogger
import app.tcp.BaseTcpProcessor
import app.wire.MessageDecoder
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.Notification
import coroutine.AppDispatchers
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NotificationHandler : BaseTcpProcessor(), MessageDecoder<Notification> {

    interface Listener {
        fun onNotification(notification: Notification)
    }

    var listener: Listener? = null

    @Throws(IOException::class)
    override fun onBytesReceived(bytes: ByteArray, len: Int) {
        AppRuntime.wire()
            .parseFrom(bytes, 0, len, Notification::class.java)
            ?.let { dispatch(it) }
    }

    override fun getCommandId(): Int {
        return Command.CMD_NOTIFICATION.value
    }
    fun dispatch(notification: Notification) {
        // GlobalScope binds the coroutine to no lifecycle, so it runs to completion even if this
        // handler is discarded.
        GlobalScope.launch(AppDispatchers.dispatcher()) {
            PacketLogger.logVerbose("NotificationProcessor: task_name: ${notification.task_name} NOTI_CODE: ${notification.noticode}")
            listener?.onNotification(notification)
        }
    }

    // Tags the parsed notification with the current listener's class name.
    @Throws(IOException::class)
    override fun decode(data: ByteArray?): Pair<String, Notification?> {
        if (data == null) return Pair("UNKNOWN", null)
        val notification = AppRuntime.wire()
            .parseFrom(data, 0, data.size, Notification::class.java)

        return Pair(
            listener?.javaClass?.simpleName ?: "UNKNOWN",
            notification
        )
    }
}
