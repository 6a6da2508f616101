package inittask

/**
 * The asynchronous start-up task, run in a task group.
 */
abstract class InitTask(name: String = "") : AbstractInitTask(name), AsyncInitTask
