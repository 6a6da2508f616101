/*
 * Builds the fixed prefix logged on receiver registration; one shared instance is reused.
 */
package app.login

internal class BroadcastRegisterLog : () -> String {
    override fun invoke(): String {
        return "registerLoginBroadcastReceiver() >>> "
    }

    companion object {
        val instance = BroadcastRegisterLog()
    }
}
