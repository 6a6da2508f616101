/*
 * Builds android.os.Message objects for the push service, with one builder per command. Each takes
 * a pooled instance from Message.obtain() and puts the command code in what. It carries the
 * payload in arg1 or in a Bundle under fixed string keys, which the receiving handler must read
 * with the same names.
 */
package push.message

import android.os.Bundle
import android.os.Message
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.service.EnumPushMessageCmd

object PushMessageFactory {

    fun appStateMessage(appState: Int): Message {
        val message = Message.obtain()
        message.what = EnumPushMessageCmd.COMMAND_APP_STATE_CHANGED.value
        val bundle = Bundle()
        bundle.putInt("param_app_state", appState)
        message.data = bundle

        return message
    }

    /**
     * Unlike the other builders, what is the caller's operation code. With a null url no Bundle is
     * attached, so data stays unset.
     */
    fun urlMessage(operation: Int, url: String? = null): Message {
        val message = Message.obtain()
        message.what = operation

        if (url != null) {
            message.data = Bundle().apply {
                putString("param_url", url)
            }
        }
        return message
    }

    /**
     * The state travels in arg1 only, with no Bundle.
     */
    fun connectionStateResponse(state: Int): Message {
        val message = Message.obtain()
        message.what = EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_RESPONSE.value
        message.arg1 = state
        return message
    }

    fun connectionStateRequest(): Message {
        val message = Message.obtain()
        message.what = EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_REQUEST.value
        return message
    }

    /**
     * A null errorCode leaves its key out of the Bundle, while msg is stored even when null.
     */
    fun errorMessage(command: EnumPushMessageCmd, errorCode: Int?, msg: String?): Message {
        val message = Message.obtain()
        message.what = command.value
        val bundle = Bundle()
        errorCode?.let {
            bundle.putInt("param_push_connect_err_code", errorCode)
        }
        bundle.putString("param_push_connect_err_msg", msg)
        message.data = bundle

        return message
    }

    fun packetMessage(content: String): Message {
        val message = Message.obtain()
        message.what = EnumPushMessageCmd.COMMAND_PUSH_PACKET.value
        message.data = Bundle().apply {
            putString("param_push_packet_content", content)
        }
        return message
    }

    /**
     * The items are serialized into one JSON string with the default Gson instance, so the
     * receiver must parse that string back into PushItem objects.
     */
    fun readMessage(pushItems: List<PushItem>): Message {
        val message = Message.obtain()
        message.what = EnumPushMessageCmd.COMMAND_PUSH_READ.value
        val bundle = Bundle()
        bundle.putString("param_push_read_items", Gsons.getDefault().toJson(pushItems))
        message.data = bundle
        return message
    }

    fun cacheQueryMessage(): Message {
        val message = Message.obtain()
        message.what = EnumPushMessageCmd.COMMAND_QUERY_CACHE_MESSAGE.value
        return message
    }

    fun uploadMessage(channel: Int, content: String): Message {
        val message = Message.obtain()
        message.what = EnumPushMessageCmd.COMMAND_CLIENT_UPLOAD_MESSAGE.value
        message.arg1 = channel

        message.data = Bundle().apply {
            putString("param_data_content", content)
        }
        return message
    }

    /**
     * channel is written both to arg1 and to the Bundle, while seqId and count go only in the
     * Bundle.
     */
    fun syncRequestMessage(seqId: String, channel: Int, count: Int): Message {
        val message = Message.obtain()
        message.what = EnumPushMessageCmd.COMMAND_SYNC_REQUEST_MESSAGE.value
        message.arg1 = channel

        message.data = Bundle().apply {
            putInt("count", count)
            putString("seqId", seqId)
            putInt("channel", channel)
        }

        return message
    }
}
