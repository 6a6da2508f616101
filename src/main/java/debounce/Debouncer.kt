package debounce

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Simple debouncer with gentle concurrency handling.
 *
 * Example usage:
 * ```
 * button.setOnClickListener {
 *     Debouncer.debounce(
 *         action = { doAction() },
 *         onDebounced = { startSpinner() }
 *     )
 * }
 * ```
 */
object Debouncer {

    internal val running = AtomicBoolean(false)

    internal var debounceJob: Job? = null

    /**
     * Executes an action immediately and debounces the next ones within a specified time period.
     *
     * @param action The action to execute and apply a debounce.
     * @param onDebounced Method called when debounced.
     * @param debounceTimeMillis Amount of time before allowing the next action.
     */
    fun debounce(action: () -> Unit, onDebounced: (() -> Unit), debounceTimeMillis: Long = 500L) {
        // getAndSet lets only the call that flips the flag from false run action. Calls made
        // during the window get onDebounced instead.
        val job = if (!running.getAndSet(true)) {
            action()
            launchReset(debounceTimeMillis)
        } else {
            onDebounced()
            // Cancelling the previous timer keeps it from clearing the flag early, so the window
            // always runs debounceTimeMillis from the latest call.
            debounceJob?.cancel()
            launchReset(debounceTimeMillis) // reset timeout
        }
        debounceJob = job
    }

    private fun launchReset(debounceTimeMillis: Long): Job {
        return GlobalScope.launch {
            delay(debounceTimeMillis)
            running.set(false)
        }
    }
}
