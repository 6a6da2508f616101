package inittask

/**
 * A deferred start-up task that waits [delayMillis] before it waits for the idle main thread.
 */
abstract class TimedInitTask(name: String, delayMillis: Long) : IdleInitTask(name, delayMillis)
