/*
 * Runnable counterpart whose run suspends, so callers need a coroutine.
 */
package app.handler

interface SuspendRunnable2 {
    suspend fun run()
}
