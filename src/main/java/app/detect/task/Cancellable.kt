/*
 * Lets callers ask whether a task has finished or was canceled.
 */
package app.detect.task

interface Cancellable {

  fun isFinished(): Boolean

  fun isCanceled(): Boolean
}
