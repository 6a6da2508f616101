package app.screen

import app.listeners.Registry
import java.util.concurrent.CopyOnWriteArraySet

/** The running [ExtraTask]s. */
object ExtraTaskRegistry : Registry<ExtraTask> {
    override val items: MutableSet<ExtraTask> = CopyOnWriteArraySet()

    fun register(task: ExtraTask) = Registry.RegistryHelper.add(this, task)

    fun unregister(task: ExtraTask) = Registry.RegistryHelper.remove(this, task)
}
