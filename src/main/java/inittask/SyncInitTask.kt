package inittask

/**
 * A task that runs on the thread that starts it, before the next one in its list.
 */
interface SyncInitTask {
    fun e(): com.dalveren.android.base.initmanager.core.Task
}
