/*
 * Send outcome: one shared success object, or a failure carrying code and message.
 */
package analytics.event

sealed class SendResult {

    object Success : SendResult()

    data class Failed(val error: Int, val errorMessage: String) : SendResult()
}
