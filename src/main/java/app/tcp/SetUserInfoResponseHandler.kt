/*
 * Handles replies to the set-user-info command by decoding each byte reply as a ResponseCommon and
 * logging its request id.
 */
package app.tcp

import action2.AppRuntime
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon
import java.io.IOException

class SetUserInfoResponseHandler : BaseTcpProcessor() {
    /**
     * The empty body means a text callback does nothing here; only the byte path decodes and logs.
     */
    override fun onTextReceived(requestId: String) {

    }

    @Throws(IOException::class)
    override fun onBytesReceived(bytes: ByteArray, length: Int) {
        val responseCommon: ResponseCommon =
            AppRuntime.wire.parseFrom(bytes, 0, length, ResponseCommon::class.java)
        logMessage(responseCommon.requestid)
    }

    override fun getCommandId(): Int {
        return Command.CMD_SET_USER_INFO.value
    }

}
