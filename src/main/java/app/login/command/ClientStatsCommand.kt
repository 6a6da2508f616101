/*
 * Decodes client-stats responses from raw bytes and hands them to the shared response dispatcher,
 * keyed by the request id carried inside the response. It registers under the client-stats command
 * on the core extension service.
 */
package app.login.command

import action2.AppRuntime
import android.util.Pair
import app.core.message.BaseMessageDecoder
import app.core.message.ResponseDispatcher
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStatsResponse
import com.dalveren.protocol.action.CommandExt
import com.dalveren.protocol.action.ServerID

class ClientStatsCommand : BaseMessageDecoder<ClientStatsResponse>() {
    /**
     * A null array is parsed with length 0, and the returned pair is keyed by the parsed
     * response's own request id.
     */
    override fun decode(bs: ByteArray?): Pair<String, ClientStatsResponse> {
        val bean = AppRuntime.wire()
            .parseFrom(bs, 0, bs?.size ?: 0, ClientStatsResponse::class.java)
        return Pair(bean.requestid, bean)
    }

    /**
     * Routes by response.requestid rather than the requestId argument, passing lambdas that read
     * errcode and debug_msg.
     */
    override fun onMessage(requestId: String, response: ClientStatsResponse?) {
        ResponseDispatcher.dispatchResponse(
            response?.requestid, response, {
                it.errcode
            }, {
                it.debug_msg
            })
    }

    override fun getMessageType(): Int {
        return CommandExt.CMD_CLIENT_STATS.value
    }

    override fun getServiceId(): Int {
        return ServerID.CORE_SERVER_EXT.value
    }
}
