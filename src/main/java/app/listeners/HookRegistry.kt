/*
 * Holds a process-wide set of ViewTask listeners, which RegistryHelper fills and empties through
 * items.
 */
package app.listeners

import java.util.concurrent.CopyOnWriteArraySet

/** Registry for tracking listeners. */
object HookRegistry : ViewTask, Registry<ViewTask> {
    @JvmStatic
    val instance: HookRegistry
        get() = this


    private val listeners: MutableSet<ViewTask> = CopyOnWriteArraySet()

    override val items: MutableSet<ViewTask>
        get() = listeners

    /**
     * The cast throws ClassCastException for an argument that is not a ViewTask, so nothing is
     * added.
     */
    fun registerObject(o: Any) = register(o as ViewTask)

    fun register(c: ViewTask) = Registry.RegistryHelper.add(this, c)

    fun unregisterObject(o: Any) = unregister(o as ViewTask)

    fun unregister(c: ViewTask) = Registry.RegistryHelper.remove(this, c)
}
