/*
 * Decodes the token-login response from raw bytes and forwards it to the shared response
 * dispatcher under the request id it carries. It registers under the token-login command on the
 * core extension service.
 */
package app.login.command

import action2.AppRuntime
import android.util.Pair
import app.core.message.BaseMessageDecoder
import app.core.message.ResponseDispatcher
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobTokenLogin
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID

class TobTokenLoginCommand : BaseMessageDecoder<ResponseTobTokenLogin>() {
    /**
     * A null array is parsed with length 0, and the pair's key is the parsed request id.
     */
    override fun decode(bs: ByteArray?): Pair<String, ResponseTobTokenLogin> {
        val bean = AppRuntime.wire()
            .parseFrom(bs, 0, bs?.size ?: 0, ResponseTobTokenLogin::class.java)
        return Pair(bean.requestid, bean)
    }

    override fun onMessage(requestId: String, response: ResponseTobTokenLogin?) {
        ResponseDispatcher.dispatchResponse(
            response?.requestid, response, {
                it.errcode
            }, {
                // The message lambda prefers err_message and falls back to debug_msg only when
                // err_message is null.
                it.err_message ?: it.debug_msg
            })
    }

    override fun getMessageType(): Int {
        return CommandExt.CMD_TOB_TOKEN_LOGIN.value
    }

    override fun getServiceId(): Int {
        return ServerID.CORE_SERVER_EXT.value
    }
}
