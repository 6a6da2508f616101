package monitor

import java.util.concurrent.CopyOnWriteArrayList

/** The running tasks that watch the app's resources (memory, files, threads), while they run. */
class ResourceTask private constructor() {
    /** A task that watches a resource of the app. */
    interface ResourceTaskItem

    private val items = CopyOnWriteArrayList<ResourceTaskItem>()

    fun register(item: ResourceTaskItem) {
        items.addIfAbsent(item)
    }

    fun unregister(item: ResourceTaskItem) {
        items.remove(item)
    }

    fun items(): List<ResourceTaskItem> = items

    companion object {
        @JvmStatic
        val instance = ResourceTask()
    }
}
