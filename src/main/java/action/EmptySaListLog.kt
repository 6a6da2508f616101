/*
 * Supplies a fixed message for an empty simple-action list.
 */
package action

internal object EmptySaListLog : () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> empty sa list"
    }
}
