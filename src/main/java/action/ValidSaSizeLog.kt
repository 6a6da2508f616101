/*
 * Builds a log message with the number of valid simple-action entities.
 */
package action

internal class ValidSaSizeLog constructor(private val simpleActions: List<SimpleActionEntity>) :
    () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> valid sa.size[${simpleActions.size}]"
    }
}
