/*
 * Supplies a fixed success message for the id-list request log.
 */
package action

internal object IdListSuccessLog : () -> String {
    override fun invoke(): String = "fetchActionRequireIDListHttp.onSuccess()：get idList success"
}
