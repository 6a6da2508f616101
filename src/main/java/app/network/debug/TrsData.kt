/*
 * Response log record, like TrqData plus an error code; the request id is never null and is empty
 * when unknown.
 */
package app.network.debug

data class TrsData(
    val cmd: Int,
    val serviceId: Int?,
    val subCmd: Int?,
    val requestID: String,
    val error: Int?
) {
    override fun toString(): String {
        return "TRSData(cmd=$cmd, serviceId=$serviceId, subCmd=$subCmd, requestID=$requestID, error=$error)"
    }
}
