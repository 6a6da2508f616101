/*
 * Tracks a process-wide set of ActivityTask2 listeners. register and unregister go through
 * RegistryHelper, which changes the set returned by items.
 */
package app.listeners

import java.util.concurrent.CopyOnWriteArraySet

/** Registry for tracking listeners. */
object ListenerRegistry : ActivityTask2, Registry<ActivityTask2> {
    /**
     * Lets Java callers reach the singleton through a static getter.
     */
    @JvmStatic
    val instance: ListenerRegistry
        get() = this


    private val listeners: MutableSet<ActivityTask2> = CopyOnWriteArraySet()

    override val items: MutableSet<ActivityTask2>
        get() = listeners

    fun registerObject(o: Any) = register(o as ActivityTask2)

    fun register(f: ActivityTask2) = Registry.RegistryHelper.add(this, f)

    fun unregisterObject(o: Any) = unregister(o as ActivityTask2)

    fun unregister(f: ActivityTask2) = Registry.RegistryHelper.remove(this, f)
}
