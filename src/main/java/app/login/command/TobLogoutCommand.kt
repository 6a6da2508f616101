/*
 * Decodes the logout response from raw bytes and forwards it to the shared response dispatcher,
 * keyed by the request id inside the response. It registers under the logout command on the core
 * extension service.
 */
package app.login.command

import action2.AppRuntime
import android.util.Pair
import app.core.message.BaseMessageDecoder
import app.core.message.ResponseDispatcher
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobLogout
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID

class TobLogoutCommand : BaseMessageDecoder<ResponseTobLogout>() {
    /**
     * A null array is parsed with length 0, and the pair is keyed by the parsed response's request
     * id.
     */
    override fun decode(bs: ByteArray?): Pair<String, ResponseTobLogout> {
        val bean = AppRuntime.wire()
            .parseFrom(bs, 0, bs?.size ?: 0, ResponseTobLogout::class.java)
        return Pair(bean.requestid, bean)
    }

    /**
     * Routes by response.requestid, not the requestId argument, with lambdas reading errcode and
     * debug_msg.
     */
    override fun onMessage(requestId: String, response: ResponseTobLogout?) {
        ResponseDispatcher.dispatchResponse(
            response?.requestid, response, {
                it.errcode
            }, {
                it.debug_msg
            })
    }

    override fun getMessageType(): Int {
        return CommandExt.CMD_TOB_LOGOUT.value
    }

    override fun getServiceId(): Int {
        return ServerID.CORE_SERVER_EXT.value
    }
}
