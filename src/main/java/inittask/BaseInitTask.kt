package inittask

/**
 * The synchronous start-up task.
 */
abstract class BaseInitTask(name: String = "") : AbstractInitTask(name), SyncInitTask
