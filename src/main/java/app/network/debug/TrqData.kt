/*
 * Request log record: the command, the service id and sub-command (null unless it is a long
 * command), and the request id.
 */
package app.network.debug

data class TrqData(
    val cmd: Int,
    val serviceId: Int?,
    val subCmd: Int?,
    val requestID: String?
) {
    override fun toString(): String {
        return "TRQData(cmd=$cmd, serviceId=$serviceId, subCmd=$subCmd, requestID=$requestID)"
    }
}
