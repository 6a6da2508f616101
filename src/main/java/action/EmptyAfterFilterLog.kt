/*
 * Supplies a fixed message for an action list that is empty after filtering.
 */
package action

internal object EmptyAfterFilterLog : () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> empty sa list after filter"
    }
}
