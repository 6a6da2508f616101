/*
 * Supplies a fixed warning message for when no simple-action DAO is available.
 */
package action

internal object DaoFailureLog : () -> String {
    override fun invoke(): String {
        return "onNotificationReceived() >>> fail to get dao"
    }
}
