package inittask

/**
 * A task that runs on the dispatcher its group gives it, beside the others.
 */
interface AsyncInitTask {
    fun e(): com.dalveren.android.base.initmanager.core.Task
}
