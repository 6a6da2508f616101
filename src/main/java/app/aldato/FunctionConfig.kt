/*
 * Mutable settings holder with an enabled flag, an optional listener and function ids; each setter
 * returns this so calls can be chained.
 */
package app.aldato

import java.util.LinkedList

class FunctionConfig() {
    var isEnabled: Boolean = false

    private var listenerRef: Listener? = null

    fun getListener(): Listener? {
        return listenerRef
    }

    val funIds = LinkedList<Any>()

    fun addFunIds(
        funIdList: List<Any>,
    ): FunctionConfig {
        funIdList.forEach {
            // Skips ids that are already present and keeps first-added order.
            if (!funIds.contains(it)) {
                this.funIds.add(it)
            }
        }
        return this
    }

    fun setListener(
        listener: Listener?,
    ): FunctionConfig {
        this.listenerRef = listener
        return this
    }
}
