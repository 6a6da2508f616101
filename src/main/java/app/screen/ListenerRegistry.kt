/*
 * Acts as an ExtraTask registry whose items are a copy-on-write set, so it can be iterated while
 * it changes.
 */
package app.screen

import app.listeners.Registry
import java.util.concurrent.CopyOnWriteArraySet

object ListenerRegistry : ExtraTask, Registry<ExtraTask> {
    private val listeners: MutableSet<ExtraTask> = CopyOnWriteArraySet()

    override val items: MutableSet<ExtraTask> get() = listeners
}
