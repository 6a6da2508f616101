/*
 * Builds the log line for a not-same-device error, embedding the message, which may print as null.
 */
package app.login

internal class DeviceKickedLog(
    private val msg: String?
) : () -> String {
    override fun invoke(): String {
        return "IGlobalResponseListener.onResponse() >>> errCode = ERROR_NOT_SAME_DEVICE, msg = $msg, before invoke onDeviceBeenKicked()"
    }
}
