/*
 * Builds a log message with the size of the final action-content list.
 */
package action

internal class FinalContentSizeLog constructor(private val actionContents: List<ActionContent>) :
    () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> final action contents.size[${actionContents.size}]"
    }
}
