/*
 * Supplies a fixed success message for the action-content list fetch log.
 */
package action

internal object AcListSuccessLog : () -> String {
    override fun invoke(): String = "fetchRemoteActionContentListHttp.onSuccess():get acList success"
}
