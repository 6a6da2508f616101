/*
 * Returns the raw int values of three protocol commands, in the order they are listed.
 */
package action2

import com.dalveren.protocol.action.Command

/**
 * 維護支持的命令
 */
object SupportedCommands {
     private val supportedCommands = mutableListOf(
        Command.CMD_REGISTER_DEVICE.value,
        Command.CMD_SET_USER_INFO.value,
        Command.CMD_GET_USER_INFO.value,
    )

    fun getSupportedCommands(): List<Int> {
        return supportedCommands
    }
}
