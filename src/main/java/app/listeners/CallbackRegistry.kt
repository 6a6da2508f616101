/*
 * Keeps a process-wide set of FragmentTask listeners. Callers add and remove them through
 * RegistryHelper, which edits the set returned by items.
 */
package app.listeners

import java.util.concurrent.CopyOnWriteArraySet

object CallbackRegistry : FragmentTask, Registry<FragmentTask> {
    @JvmStatic
    val instance: CallbackRegistry
        get() = this


    /**
     * A copy-on-write set keeps one entry when the same task is registered twice, and an iterator
     * sees a snapshot of the set.
     */
    private val listeners = CopyOnWriteArraySet<FragmentTask>()

    override val items: MutableSet<FragmentTask>
        get() = listeners

    fun registerObject(o: Any) = register(o as FragmentTask)

    fun register(c: FragmentTask) = Registry.RegistryHelper.add(this, c)

    fun unregisterObject(o: Any) = unregister(o as FragmentTask)

    fun unregister(c: FragmentTask) = Registry.RegistryHelper.remove(this, c)
}
