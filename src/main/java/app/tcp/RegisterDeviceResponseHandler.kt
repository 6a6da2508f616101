/*
 * Handles replies to the register-device command: getCommandId ties the handler to that command,
 * and each reply body is decoded as a ResponseCommon whose request id is logged.
 */
package app.tcp

import action2.AppRuntime
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon
import java.io.IOException

class RegisterDeviceResponseHandler : BaseTcpProcessor() {
    @Throws(IOException::class)
    override fun onBytesReceived(bytes: ByteArray, length: Int) {
        // Only the first length bytes, starting at offset 0, are decoded.
        val responseCommon: ResponseCommon =
            AppRuntime.wire.parseFrom(bytes, 0, length, ResponseCommon::class.java)
        logMessage(responseCommon.requestid)
    }

    override fun getCommandId(): Int {
        return Command.CMD_REGISTER_DEVICE.value
    }
}
