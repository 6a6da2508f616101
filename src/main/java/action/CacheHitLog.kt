/*
 * Builds a log message that counts the cached action contents found and the ids still missing.
 */
package action

internal class CacheHitLog constructor(private val hits: List<ActionContent>, private val missing: List<Long>) :
    () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> hit cache sa.size[${hits.size}], missing[${missing.size}]"
    }
}
