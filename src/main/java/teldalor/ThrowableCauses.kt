/*
 * Lists this throwable then its causes, stopping when a cause repeats.
 */
package teldalor

internal fun Throwable.causeChain(): List<Throwable> {
    val causes = LinkedHashSet<Throwable>()
    var t: Throwable? = this
    while (t != null && causes.add(t)) t = t.cause
    return causes.toList()
}
