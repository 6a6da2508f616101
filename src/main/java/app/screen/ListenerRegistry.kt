package app.screen

import app.listeners.Registry
import java.util.concurrent.CopyOnWriteArraySet

object ListenerRegistry : ExtraTask, Registry<ExtraTask> {
    /**
     * CopyOnWriteArraySet lets callers iterate getItems() while it changes, with no
     * ConcurrentModificationException.
     */
    private val listeners: Set<ExtraTask> = CopyOnWriteArraySet()

    override fun getItems(): Set<ExtraTask> = listeners
}
