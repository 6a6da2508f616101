/*
 * Builds a log message with the size of the remote list, which prints as null when the list is
 * absent.
 */
package action

internal class FetchRemoteListLog constructor(private val actionContents: List<ActionContent>?) :
    () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> fetch remote ac.size[${actionContents?.size}]"
    }
}
