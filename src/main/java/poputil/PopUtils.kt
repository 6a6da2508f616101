package poputil

import pop.Pop

object PopUtils {
    /** A pop as the manager's log lines name it: name, id and where it shows. */
    fun describe(pop: Pop): String {
        val info = pop.popInfo()
        return "${info.popName}|${info.popId}|${pop.target}"
    }
}
